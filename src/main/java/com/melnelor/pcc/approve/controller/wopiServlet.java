/*
 * Serves stored material files to a document viewer over HTTP, answering both GET and POST the
 * same way. The material id is taken from the request path, and the file is fetched from the file
 * store into a temporary copy under a per-material folder. A path ending in "/contents" streams
 * that copy's bytes and then hands it to FileUtil.delFolder. Any other path returns JSON metadata
 * about the copy. The service and store beans are looked up lazily from the Spring context and
 * cached on the servlet.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.util.IoUtil;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.service.MaterialInstanceService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class wopiServlet extends HttpServlet {

	MaterialInstanceService materialInstanceService;
	/**
	 * Shared static formatter, used only to timestamp log lines.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FileStoreFacade fileStoreFacade;

	/**
	 * Fetches the bean from the Spring context on first use and reuses the cached field
	 * afterwards.
	 */
	public MaterialInstanceService getMaterialSupport() {
		if (this.materialInstanceService == null) {
			this.materialInstanceService = (MaterialInstanceService) SpringContextUtil
					.getBean("materialInstanceService");
		}
		return this.materialInstanceService;
	}
	public FileStoreFacade getFileStoreFacade() {
		if (this.fileStoreFacade == null) {
			this.fileStoreFacade = (FileStoreFacade) SpringContextUtil.getBean("fileStoreFacade");
		}
		return this.fileStoreFacade;
	}
    public void destroy() {
        super.destroy();
    }
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	doPost(request, response);
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	
    	Loggers.info("-----预览请求开始----------"+sdf.format(new Date()));
    	String uri = request.getRequestURI();    	
    	// Keeps the path from "wopi/" onwards; only its "/contents" suffix is tested later to
    	// choose between streaming and metadata.
    	String fileUri=URLDecoder.decode(uri.substring(uri.indexOf("/wopi/")+1, uri.length()),"UTF-8");
    	String filePath="";
    	
    	// Adding 7 skips "/files/" itself, so "/wopi/files/42/contents" yields "42/contents" and
    	// then id "42", while "/wopi/files/42" yields "42" directly.
    	String fileUrl=URLDecoder.decode(uri.substring(uri.indexOf("/files")+7, uri.length()),"UTF-8");
    	String materialId=fileUrl;
    	if(fileUrl.endsWith("/contents")) {
    		materialId=fileUrl.substring(0, fileUrl.indexOf("/contents"));
    	}
    	
    	// The remaining segment must parse as an int, or parseInt throws before any file work
    	// starts.
    	MaterialFile material=getMaterialSupport().getMaterialFile(Integer.parseInt(materialId));
    	
    	String tempPath = PathUtil.combinePath(new String[] { PathUtil.getTempPath(), "wopi" });
		File temp = new File(tempPath);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		// one folder per material, so that materials of the same name keep their own copies
		File files=new File(temp.getAbsolutePath(),"files/"+material.getId());
		files.mkdirs();
    	File target= new File(files,material.getFileName()) ;
    	filePath=target.getAbsolutePath();
		// one request at a time per copy, so that none serves a half-written copy or one that another deletes
		synchronized (filePath.intern()) {
			// The store is contacted only when no copy exists yet, so repeated metadata requests
			// reuse the same copy.
			if(!target.exists()) {
				FileOutputStream fos = null;
				try{
					fos = new FileOutputStream(target);
					String fullPath = material.getFullPath();
					getFileStoreFacade().downLoadFile(fullPath, fos, "Materials");

					fos.flush();
					fos.close();
				}catch (Exception ex) {
					// a failed download leaves no copy behind, so that none is served later
					IoUtil.closeQuietly(fos);
					target.delete();
					throw new ServletException(ex);
				}
				Loggers.info("-----文件下载结束----------"+sdf.format(new Date()));
			}

			// After the copy is sent, its path goes to FileUtil.delFolder, so a later request that
			// finds no file downloads it again.
			if(fileUri.endsWith("/contents")) {
				getFile(filePath,response);
				Loggers.info("-----文件流传送结束----------"+sdf.format(new Date()));
				FileUtil.delFolder(filePath);
			}else {
				response.setCharacterEncoding("UTF-8");
				response.setContentType("application/json;charset=UTF-8");
				PrintWriter out = null;
				try {
					out = response.getWriter();
					String json=checkFileInfo(filePath);
					out.write(json);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
		}
    }

    public void init() throws ServletException {
    }
    /**
     * Reads the whole file into one buffer sized by available(), then writes it as an attachment;
     * IO errors are only printed, not rethrown.
     */
    private void getFile(String path,HttpServletResponse response) {
        try {
            File file = new File(path);
            String filename = file.getName();
            String contentType="application/octet-stream";

            InputStream fis = new BufferedInputStream(new FileInputStream(path));
            System.out.println("文件流大小：" + fis.available());
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();

            // Clears any headers or buffered output set earlier before the download headers are
            // added.
            response.reset();
            // Re-reads the UTF-8 bytes as ISO-8859-1 so each byte passes through the header
            // unchanged.
            response.addHeader("Content-Disposition", "attachment;filename=" + new String(filename.getBytes("utf-8"), "ISO-8859-1"));
            response.addHeader("Content-Length", "" + file.length());
            OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
            response.setContentType(contentType);
            toClient.write(buffer);
            toClient.flush();
            toClient.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the metadata by hand; the owner is fixed and the version is the copy's last-modified
     * time.
     */
    public String checkFileInfo(String filePath) {  
        File file = new File(filePath);  
        String baseFileName = null,ownerId = null;
        long size = 0,version=0;
        if (file.exists()){  
        	baseFileName=file.getName();
        	size=file.length();
        	ownerId="admin";
        	version=file.lastModified();
        }  
		// Size, version and the marketplace flag are written as JSON strings; a missing file gives
		// size "0", version "0" and owner "null".
		return "{\"BaseFileName\":"+JSONObject.quote(baseFileName)+",\"OwnerId\":\""+ownerId+"\",\"Size\":\""+size+"\",\"AllowExternalMarketplace\":\""+true+"\",\"Version\":\""+version+"\"}"; 
    }


}
