package com.lannefen.commons.ws.client;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Patron Plantilla
 * 
 * @param <T> ---> El Port, encabezador principal del WS
 */
public abstract class AbstractClient<T> {

	private static Logger log = LoggerFactory.getLogger(AbstractClient.class);

	private String namespaceURI = null;
	private String localPart = null;
	private String prefix = null;
	/**
	 * qname is kept apart from the three string fields, and the setters change either one without
	 * updating the other.
	 */
	private QName qname = null;

	private String urlService = null;

	/**
	 * MTOM is on unless it is turned off before configureBindingProvider runs.
	 */
	private boolean mtomEnabled = true;

	protected T wsService = null;

	public AbstractClient() {
		super();
	}

	/**
	 * qname must be non-null; its parts are copied into the string fields.
	 */
	public AbstractClient(QName qname) {
		super();
		this.qname = qname;
		init(qname.getNamespaceURI(), qname.getLocalPart(), qname.getPrefix());
	}

	public AbstractClient(String namespaceURI, String localPart, String prefix) {
		// prefix must not be null, because QName rejects a null prefix.
		this(new QName(namespaceURI, localPart, prefix));
	}

	private void init(String namespaceURI, String localPart, String prefix) {
		this.namespaceURI = namespaceURI;
		this.localPart = localPart;
		this.prefix = prefix;
	}

	/**
	 * Lazily obtains the port on first use.
	 */
	public T getService() {
		// The port is fetched once and cached, so changing the URL or names afterwards does not
		// rebuild it.
		if (wsService == null) {
			wsService = this.getPort();
		}
		return wsService;
	}

	public String getURLService() {
		return urlService;
	}

	public void setURLService(String urlService) {
		this.urlService = urlService;
	}

	/**
	 * The binding must be a SOAPBinding, or the cast throws ClassCastException.
	 */
	public void configureBindingProvider(BindingProvider bp) {
		if (log.isDebugEnabled()) {
			log.debug("configureBindingProvider()--->Init");
		}

		((SOAPBinding) bp.getBinding()).setMTOMEnabled(mtomEnabled);
	}

	/**
	 * @return the namespaceURI
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

	/**
	 * @param namespaceURI the namespaceURI to set
	 */
	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	/**
	 * @return the localPart
	 */
	public String getLocalPart() {
		return localPart;
	}

	/**
	 * @param localPart the localPart to set
	 */
	public void setLocalPart(String localPart) {
		this.localPart = localPart;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the qname
	 */
	public QName getQname() {
		return qname;
	}

	/**
	 * @param qname the qname to set
	 */
	public void setQname(QName qname) {
		this.qname = qname;
	}

	/**
	 * Builds the port. getService calls it at most once, unless it returns null.
	 */
	public abstract T getPort();

	/**
	 * @return Returns the mtomEnabled.
	 */
	public boolean isMtomEnabled() {
		return mtomEnabled;
	}

	/**
	 * @param mtomEnabled The mtomEnabled to set.
	 */
	public void setMtomEnabled(boolean mtomEnabled) {
		this.mtomEnabled = mtomEnabled;
	}

}
