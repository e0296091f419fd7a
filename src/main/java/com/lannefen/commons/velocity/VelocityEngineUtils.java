package com.lannefen.commons.velocity;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Static merge helpers; each call builds a new VelocityContext from the given model.
 */
public class VelocityEngineUtils {

    /**
     * Merge the specified Velocity template with the given model and write
     * the result to the given Writer.
     *
     * @param velocityEngine   VelocityEngine to work with
     * @param templateLocation the location of template, relative to Velocity's
     *                         resource loader path
     * @param model            the Map that contains model names as keys and
     *                         model objects as values
     * @param writer           the Writer to write the result to
     * @throws ResourceNotFoundException
     * @throws ParseErrorException
     * @throws MethodInvocationException
     * @throws Exception
     */
    public static void mergeTemplate(
            VelocityEngine velocityEngine, String templateLocation, Map model, Writer writer)
            throws ResourceNotFoundException, ParseErrorException, MethodInvocationException, Exception {
        // Without an encoding argument the template is read as ISO-8859-1. Templates stored in
        // another charset, such as UTF-8 with accented letters, need the overload that takes an
        // encoding.
        velocityEngine.mergeTemplate(templateLocation, "ISO-8859-1", new VelocityContext(model), writer);
    }

    /**
     * Merge the specified Velocity template with the given model and write
     * the result to the given Writer.
     *
     * @param velocityEngine   VelocityEngine to work with
     * @param templateLocation the location of template, relative to Velocity's
     *                         resource loader path
     * @param encoding         the encoding of the template file
     * @param model            the Map that contains model names as keys and
     *                         model objects as values
     * @param writer           the Writer to write the result to
     * @throws ResourceNotFoundException
     * @throws ParseErrorException
     * @throws MethodInvocationException
     * @throws Exception
     */
    public static void mergeTemplate(
            VelocityEngine velocityEngine, String templateLocation,
            String encoding, Map model, Writer writer)
            throws ResourceNotFoundException, ParseErrorException, MethodInvocationException, Exception {
        // The encoding governs only how the template file is read; the Writer decides how the
        // output characters are encoded.
        velocityEngine.mergeTemplate(templateLocation, encoding, new VelocityContext(model), writer);
    }

    /**
     * Merge the specified Velocity template with the given model into
     * a String.
     *
     * @param velocityEngine   VelocityEngine to work with
     * @param templateLocation the location of template, relative to Velocity's
     *                         resource loader path
     * @param model            the Map that contains model names as keys and
     *                         model objects as values
     * @return the result as String
     * @throws ResourceNotFoundException
     * @throws ParseErrorException
     * @throws MethodInvocationException
     * @throws Exception
     */
    public static String mergeTemplateIntoString(
            VelocityEngine velocityEngine, String templateLocation, Map model)
            throws ResourceNotFoundException, ParseErrorException, MethodInvocationException, Exception {
        // Uses the same ISO-8859-1 default as the Writer-based overload.
        return mergeTemplateIntoString(velocityEngine, templateLocation, "ISO-8859-1", model);
    }

    /**
     * Merge the specified Velocity template with the given model into
     * a String.
     *
     * @param velocityEngine   VelocityEngine to work with
     * @param templateLocation the location of template, relative to Velocity's
     *                         resource loader path
     * @param encoding         the encoding of the template file
     * @param model            the Map that contains model names as keys and
     *                         model objects as values
     * @return the result as String
     * @throws ResourceNotFoundException
     * @throws ParseErrorException
     * @throws MethodInvocationException
     * @throws Exception
     */
    public static String mergeTemplateIntoString(
            VelocityEngine velocityEngine, String templateLocation, String encoding, Map model)
            throws ResourceNotFoundException, ParseErrorException, MethodInvocationException, Exception {
        // The result stays as characters, so no output charset is involved and the encoding
        // matters only for reading the template.
        StringWriter result = new StringWriter();
        // Any merge exception propagates, and whatever was partly written is discarded.
        mergeTemplate(velocityEngine, templateLocation, encoding, model, result);
        return result.toString();
    }

}
