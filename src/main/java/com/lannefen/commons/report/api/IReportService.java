/*
 * Contract for turning a compiled report template, a parameter map and a list of row objects into
 * a filled print or straight into a PDF file. The template can be given as a file name, a File or
 * an InputStream.
 */
package com.lannefen.commons.report.api;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public interface IReportService {

	public JasperPrint fillReport(String filenameJasperReport, Map<String,Object> parameters, List dataList) throws JRException;
	
	public void exportPdf(JasperPrint jasperPrint,String outputPDF) throws JRException;
	
	public void exportPdf(String filenameJasperReport, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException;
	
	public void exportPdf(File jasperReportFile, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException;
	
	public void exportPdf(InputStream jasperReportStream, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException;
	
	
}
