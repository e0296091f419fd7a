package com.lannefen.commons.helper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utilidades para el tratamiento de XML.
 *  
 * - Obtención de components DOM .
 */
public class XMLUtils {

	// Factories --

	/** Constante URI_JAXP_SCHEMA. */
	private static final String URI_JAXP_SCHEMA = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	
	/** Constante URI_XML_SCHEMA. */
	private static final String URI_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	/** Constante FEATURE_EXTERNAL_GENERAL_ENTITIES. */
	private static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

	/** Constante FEATURE_EXTERNAL_PARAMETER_ENTITIES. */
	private static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

	/** Constante FEATURE_LOAD_EXTERNAL_DTD. */
	private static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	// Implementación --------

	/** Constante instance_. */
	protected static XMLUtils instance_ = new XMLUtils();

	/** Variable documentBuildFactory_. */
	private DocumentBuilderFactory documentBuildFactory_ = null;
	
	/** Variable transformerFactory_. */
	private TransformerFactory transformerFactory_ = null;
	
	/** Variable saxParserfactory_. */
	private SAXParserFactory saxParserfactory_ = null;

	/**
	 * Instantiates a new XML utils.
	 */
	protected XMLUtils() {
		// Runs from the constructor, so an override of createFactories in a subclass executes
		// before that subclass's field initializers.
		createFactories();
	}

	/**
	 * createFactories
	 */
	protected void createFactories() {
		// JAXP INIT
		documentBuildFactory_ = DocumentBuilderFactory.newInstance();
		documentBuildFactory_.setNamespaceAware(true);
		// Selects W3C XML Schema as the validation language for builders from this factory. A
		// parser that does not support the attribute throws IllegalArgumentException.
		documentBuildFactory_.setAttribute(URI_JAXP_SCHEMA,URI_XML_SCHEMA);
		// Features must be set before builders are created; they apply only to builders made
		// afterwards.
		disableExternalEntities(documentBuildFactory_);
		

		transformerFactory_ = TransformerFactory.newInstance();
		
		saxParserfactory_ = SAXParserFactory.newInstance();
		disableExternalEntities(saxParserfactory_);
	}

	/**
	 * Desactiva la resolución de entidades externas y DTD externas.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// A feature the implementation does not recognise aborts with IllegalStateException.
		// Because instance_ is built during class initialization, the class then fails to load.
		try {
			factory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
			factory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
			factory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Desactiva la resolución de entidades externas y DTD externas.
	 */
	private static void disableExternalEntities(SAXParserFactory factory) {
		try {
			factory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
			factory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
			factory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * instance
	 *
	 * @return XMLUtils - XMLUtils.
	 */
	public static XMLUtils instance() {
		// Singleton created at class load. Its factories are shared by all callers, while
		// builders, parsers and transformers are created anew per call.
		return instance_;
	}

	/**
	 * getDocumentBuilderFactory
	 *
	 * @return DocumentBuilderFactory - DocumentBuilderFactory.
	 */
	public DocumentBuilderFactory getDocumentBuilderFactory() {
		return documentBuildFactory_;
	}

	/**
	 * getTransformerFactory
	 *
	 * @return TransformerFactory - TransformerFactory.
	 */
	public TransformerFactory getTransformerFactory() {
		return transformerFactory_;
	}
	
	/**
	 * Devuelve el objeto SAXParserFactory.
	 * 
	 * @return -
	 */
	public SAXParserFactory getSAXParserFactory() {
		return saxParserfactory_;
	}

	/**
	 * getDocumentBuilder
	 *
	 * @return DocumentBuilder - DocumentBuilder.
	 * @exception ParserConfigurationException - ParserConfigurationException
	 */
	public DocumentBuilder getDocumentBuilder()
			throws ParserConfigurationException {
		// A new builder per call, since DocumentBuilder instances are not meant to be shared
		// between threads.
		return documentBuildFactory_.newDocumentBuilder();
	}

	/**
	 * getTransformer
	 *
	 * @return Transformer - Transformer.
	 * @exception TransformerConfigurationException - TransformerConfigurationException
	 */
	public Transformer getTransformer() throws TransformerConfigurationException {
		return transformerFactory_.newTransformer();
	}
	
	/**
	 * Devuelve el objeto SAXParser.
	 * 
	 * @return -
	 * 
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public SAXParser getSAXParser() throws ParserConfigurationException, SAXException {
		return saxParserfactory_.newSAXParser();
	}

	/**
	 * Creates a new empty documento to be used in namespace/element/attribute creation
	 * via API
	 * 
	 * @return A new empty documente
	 * @throws ParserConfigurationException
	 */
	public Document getNewDocument() throws ParserConfigurationException {
		return documentBuildFactory_.newDocumentBuilder().newDocument();
	}	
	
	/**
	 * Aplica la hoja de estilo sobre el documento xml y deja el resultado
	 * en el <code>Result</code> indicado.
	 * 
	 * @param xslSource La hoja de estilo.
	 * @param xmlSource El fichero xml.
	 * @param outTransformer El destino del resultado de la transformación.
	 * 
	 * @throws TransformerException
	 */
	public void transform(StreamSource xslSource, StreamSource xmlSource, Result outTransformer) throws TransformerException {

		// XSL
		Transformer transformer = transformerFactory_.newTransformer(xslSource);

		// Transformación XML sobre Texto
		transformer.transform(xmlSource, outTransformer);
	}
	/**
	 * Devuelve un DocumentBuilderFactory con el namespace aware indicado.
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactory(boolean useNamespaceAwareParser) {
		
		// Independent of the shared factory: no schema-language attribute is set, only the entity
		// and DTD features.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(useNamespaceAwareParser);
		disableExternalEntities(factory);

		return factory;
	}
	
	/**
	 * parser
	 *
	 * @param xml - xml
	 * @return Document - Document.
	 * @exception SAXException - SAXException
	 * @exception IOException - IOException
	 * @exception ParserConfigurationException - ParserConfigurationException
	 */
	public Document parser(String xml) throws SAXException, IOException, ParserConfigurationException {

		// The argument is the XML text itself, not a URI to fetch.
		return newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
	
	/**
	 * parser
	 *
	 * @param xml - xml
	 * @return Document - Document.
	 * @exception SAXException - SAXException
	 * @exception IOException - IOException
	 * @exception ParserConfigurationException - ParserConfigurationException
	 */
	public Document parser(InputStream xml) throws SAXException, IOException, ParserConfigurationException {

		return newDocumentBuilder().parse(xml);
	}
	
	/**
	 * Devuelve un DocumentBuilder namespace aware y con XInclude activado.
	 */
	public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {

		// Builds a fresh factory on every call with XInclude enabled; the shared factory is not
		// used. An unsupported feature throws ParserConfigurationException straight to the caller.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		dbfactory.setNamespaceAware(true);
		dbfactory.setXIncludeAware(true);
		// No se resuelven entidades externas
		dbfactory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
		dbfactory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
		dbfactory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);

		return dbfactory.newDocumentBuilder();
	}	
	 /**
   	*Valida un XML contra un esquema XSD.
   	**/
	
	public boolean validateSchema(byte[] schemaContent, byte[] xmlContent){
		
		SchemaFactory factorySchema = SchemaFactory.newInstance(URI_XML_SCHEMA);
		
		ByteArrayInputStream inputStreamSchema = new ByteArrayInputStream (schemaContent);
		
		StreamSource ss = new StreamSource(inputStreamSchema);		
		
		try	{

			 Schema schema = factorySchema.newSchema(ss);			 
			 Validator validator = schema.newValidator();
			 // An empty string permits no protocol, so the validator cannot fetch an external DTD.
			 validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            
             ByteArrayInputStream inputStream = new ByteArrayInputStream (xmlContent); 
            
              
             InputSource inputSource = new InputSource(inputStream);
		     SAXSource source = new SAXSource(inputSource);

			 validator.validate(source);
			 return true;
        
		}catch (Exception e){
            
        	// Any failure, whether an invalid schema, an invalid document or a read error, gives
        	// false, and the cause is discarded.
        	return false;
		}
			
	}

}
