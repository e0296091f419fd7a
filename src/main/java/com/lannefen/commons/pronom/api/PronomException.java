package com.lannefen.commons.pronom.api;

import com.lannefen.commons.AbstractRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PronomException extends AbstractRuntimeException {

  private static Logger log = LoggerFactory.getLogger(PronomException.class);

  private static final long serialVersionUID = -8694631304367483772L;

  private static final String RESOURCE_BUNDLE_BASENAME = "i18n.pronom.messages";

  public PronomException() {
  }

  /**
   * @param code
   */
  public PronomException(String code) {
    super(code);
  }

  /**
   * @param code
   * @param args
   */
  public PronomException(String code, Object... args) {
    super(code, args);

  }

  /**
   * @param code
   * @param message
   * @param args
   */
  public PronomException(String code, String message, Object... args) {
    super(code, message, args);

  }

  /**
   * @param code
   * @param e
   * @param args
   */
  public PronomException(String code, Throwable e, Object... args) {
    super(code, e, args);

  }

  /**
   * @param code
   * @param message
   * @param e
   * @param args
   */
  public PronomException(String code, String message, Throwable e,
      Object... args) {
    super(code, message, e, args);

  }

  /**
   * Method that overrides the getResourceBundle from
   * {@link AbstractRuntimeException}
   * 
   * @return Resource Bundle basename to be used to get the pronom messages
   *         descriptions
   */
  @Override
  public String getResourceBundle() {
    if (log.isDebugEnabled()) {
      log.debug("getResourceBundle()--->ResourceBundlebasename: "
          + RESOURCE_BUNDLE_BASENAME);
    }
    return RESOURCE_BUNDLE_BASENAME;
  }
}
