package com.lannefen.commons.pronom.spi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility Class used to load the Pronom and MimeTypes for allowed and forbidden
 * format.
 * 
 */
public class LoadFormats {

  Configuration config;
  private static Logger log = LoggerFactory.getLogger(LoadFormats.class);

  /**
   * @return List<String> Return the values loaded from the given properties
   *         file
   */
  public List<String> fileToList(String filename) {
    if (log.isDebugEnabled()) {
      log.debug("fileToList");
    }
    List<String> list = new ArrayList<String>();

    try {
      config = new PropertiesConfiguration(filename);
      if (config != null) {
        Iterator<String> iter = config.getKeys();
        while (iter.hasNext()) {
          String str = iter.next();
          list.add(config.getString(str));
        }
      }
      return list;
    }
    catch (ConfigurationException e) {
      log.debug("catch--->" + e.getMessage());
      throw new RuntimeException(e);
    }
  }

}
