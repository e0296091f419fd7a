package com.lannefen.commons.pronom.spi;

import com.lannefen.commons.pronom.api.IPronomService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory Class for the PronomService. Holds a single factory instance that
 * hands out {@link PronomService} instances.
 * 
 */
public class PronomServiceFactory {

  private static Logger log = LoggerFactory.getLogger(PronomServiceFactory.class);
  /**
   * {@link PronomService} instance used for this
   */
  private IPronomService service;

  /**
   * List of mimetypes to be uploaded
   */
  private List<String> mimes;

  /**
   * Unique instance of the PronomFactory
   */
  private static PronomServiceFactory instance_ = new PronomServiceFactory();

  /**
   * Constructor of the singleton.
   */
  private PronomServiceFactory() {
    try {
      service = new PronomService();
    }
    catch (Exception e) {
      log.warn(e.getMessage());
    }
  }

  /**
   * The instance method for get the instance of the singleton
   * 
   * @return {@link PronomServiceFactory} unique instance of the factory
   */
  public static PronomServiceFactory instance() {
    return instance_;
  }

  /**
   * Get an instance for the {@link IPronomService} interface
   * 
   * @return {@link IPronomService} a new instance of {@link PronomService}
   */
  public IPronomService getPronomService() {
    log.debug("getPronomService--> this.service: " + service);
    IPronomService service = new PronomService();
    this.service = service;
    return service;
  }

  /**
   * Creates an initialized instance of the {@link PronomService} class
   * 
   * @param mimes
   *          {List<String>} mimetypes to verify
   * @param pronoms
   *          {List<String>} pronoms to be validated
   * @return {@link PronomService} a new initialized pronom service
   */
  public IPronomService getPronomService(List<String> mimes, List<String> pronoms) {
    if (log.isInfoEnabled()) {
      log.info("getPronomService()-->"
          + " mimes: " + mimes + " pronoms: " + pronoms);
    }
    IPronomService service = new PronomService(mimes, pronoms);
    this.service = service;
    return service;
  }

  /**
   * Get the Mimes of the factory
   * 
   * @return List<String>
   */
  public List<String> getMimes() {
    return mimes;
  }

  /**
   * Sets the mimes that you want to validate for the PronomService
   * 
   * @param mimes
   *          List<String> - Mimes to validate
   */
  public void setMimes(List<String> mimes) {
    log.debug("setMimes--> " + mimes);
    this.mimes = mimes;
  }

}
