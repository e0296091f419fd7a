/*
 * Implements the report contract with JasperReports. Each method that takes a template loads a
 * compiled report object through JRLoader and fills it with the parameter map and a
 * bean-collection data source built over the list. fillReport stops after the fill, so a caller
 * can export later with exportPdf(JasperPrint, String). The other three exportPdf overloads load,
 * fill and export in one call and differ only in where the template comes from. No state is kept
 * between calls.
 */
package com.lannefen.commons.report.spi;

import com.lannefen.commons.report.api.IReportService;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public class JasperReportService implements IReportService{
	
	public JasperPrint fillReport(String filenameJasperReport, Map<String,Object> parameters, List dataList) throws JRException{
		// loadObject returns a plain Object, so the file must hold a compiled JasperReport; any
		// other serialized object fails the cast with ClassCastException rather than JRException.
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(filenameJasperReport);
		return JasperFillManager.fillReport(jasperReport,parameters, new JRBeanCollectionDataSource(dataList));
	}
	
	public void exportPdf(JasperPrint jasperPrint,String outputPDF) throws JRException{
		JasperExportManager.exportReportToPdfFile(jasperPrint, outputPDF);
	}
	
	public void exportPdf(String filenameJasperReport, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException{
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(filenameJasperReport);
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,parameters, new JRBeanCollectionDataSource(dataList));
		JasperExportManager.exportReportToPdfFile(jasperPrint, outputPDF);
	}	
	public void exportPdf(File jasperReportFile, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException{
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(jasperReportFile);
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,parameters, new JRBeanCollectionDataSource(dataList));
		JasperExportManager.exportReportToPdfFile(jasperPrint, outputPDF);
	}	
	public void exportPdf(InputStream jasperReportStream, Map<String,Object> parameters, List dataList,String outputPDF) throws JRException{
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(jasperReportStream);
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport,parameters, new JRBeanCollectionDataSource(dataList));
		JasperExportManager.exportReportToPdfFile(jasperPrint, outputPDF);
	}	
}
