package com.melnelor.dcc.report.server;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.pcc.approve.service.ProjectService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;

/**
 * Stand-in for the report server (RunQian), which renders a report template with a project's data;
 * the renderer is not rebuilt. ReportHelper points at it through the setting report.server.url (the
 * application's own container serves it at /report). GET /export?pid=&lt;id&gt;&amp;ReportName=&lt;template
 * path&gt; answers a PDF, GET /show?raq=|rpx=&lt;template path&gt;&amp;pid=&lt;id&gt; an HTML page: a plain document
 * of the report's name (the report whose layout names the template file) and the project's summary
 * row (ProjectService.getProjectInfoByProjectId). An unknown project answers 404.
 */
@WebServlet("/report/*")
public class ReportServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String template = req.getParameter("ReportName");
		if (template == null) {
			template = req.getParameter(req.getParameter("raq") != null ? "raq" : "rpx");
		}
		boolean export = "/export".equals(req.getPathInfo());
		List<String> lines = export || "/show".equals(req.getPathInfo())
				? render(template == null ? "" : template, Parse.getInteger(req.getParameter("pid"), null)) : null;
		if (lines == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		} else if (export) {
			resp.setContentType("application/pdf");
			resp.getOutputStream().write(pdf(lines));
		} else {
			resp.setContentType("text/html;charset=UTF-8");
			StringBuilder html = new StringBuilder("<html><body>");
			for (String line : lines) {
				html.append("<p>").append(HtmlUtils.htmlEscape(line)).append("</p>");
			}
			resp.getOutputStream().write(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The report's name, then one "COLUMN: value" line per column of the project's row; null without it. */
	private List<String> render(String template, Integer projectId) {
		Map<String, Object> project = projectId == null ? null
				: ((ProjectService) SpringContextUtil.getBean("projectService")).getProjectInfoByProjectId(projectId);
		if (project == null) {
			return null;
		}
		HibernateDao dao = (HibernateDao) SpringContextUtil.getBean("baseDao");
		Map<String, Object> file = new HashMap<String, Object>();
		file.put("file", "%\"reportFilename\":\"" + template.substring(template.lastIndexOf('/') + 1) + "\"%");
		List<Map<String, Object>> reports = dao.sqlAsMap("instances", "select r.REPORTNAME from DCC_REPORT r "
				+ "join DCC_REPORT_REVISION v on v.FK_REPORT_ID = r.ID where v.LAYOUTCONTENT like :file", file);
		List<String> lines = new ArrayList<String>();
		lines.add(reports.isEmpty() ? template : String.valueOf(reports.get(0).get("REPORTNAME")));
		for (Map.Entry<String, Object> column : project.entrySet()) {
			lines.add(column.getKey() + ": " + (column.getValue() == null ? "" : column.getValue()));
		}
		return lines;
	}

	/** One A4 page of the lines in the Adobe Song font (Chinese without embedding, UCS-2 codes). */
	private static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td\n");
		for (String line : lines) {
			text.append('<');
			for (char c : line.toCharArray()) {
				text.append(String.format("%04X", (int) c));
			}
			text.append("> Tj T*\n");
		}
		text.append("ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /FontDescriptor 7 0 R /W [1 95 500]"
						+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>",
				"<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
						+ " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
		out.write(bytes, 0, bytes.length);
	}
}
