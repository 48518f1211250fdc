/*
 * Serves material bags, directories and material files under pcc/approve/v1: it lists bags,
 * creates, renames and deletes directories, uploads files as multipart or Base64, streams
 * downloads, and renames or deletes files. Each endpoint resolves the logged-in user from the
 * request through getUser, passes the call to MisMaterialService or MaterialInstanceService, and
 * wraps the converted DTOs with success or fail. Directory deletion and multipart upload first
 * load the directory instance with getDirInst and then pass it on. Download writes straight to the
 * servlet output stream instead of returning a body.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.MaterialCategoryInstDTO;
import com.melnelor.pcc.approve.dto.MaterialDTOConverter;
import com.melnelor.pcc.approve.dto.MaterialDirectoryInstDTO;
import com.melnelor.pcc.approve.dto.MaterialFileDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.MisMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Mis材料相关内容 包括:材料袋、目录、材料的获取、保存、上传、下载、删除
 *
 */
@Api(tags = "PCC-Mis材料")
@RestController
@RequestMapping("pcc/approve/v1")
public class MisMaterialController extends LoggedinController {

	/**
	 * Handles the bag lookups and file renaming; every other operation here goes through
	 * materialInstanceService.
	 */
	@Resource
	private MisMaterialService misMaterialService;
	@Resource
    private MaterialInstanceService materialInstanceService;

	/**
	 * 获取Mis材料袋
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：材料袋", notes = "获取材料袋", response = MaterialCategoryInstDTO.class)
	@RequestMapping(value = "mis/material/category", method = RequestMethod.GET)
	public String getMaterialCategoryInst(@ApiParam(value = "Id", required = true) @RequestParam Integer Id,
			@ApiParam(value = "类型", required = true) @RequestParam Integer useType,
			@ApiParam(value = "材料袋Id", required = true) @RequestParam Integer[] categoryIds,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO userDTO = this.getUser(request);
		// The integer useType and the categoryIds array select this overload of
		// getMaterialCategoryInst, and the ids go to the service unchanged.
		List<MaterialCategoryInst> ls = misMaterialService.getMaterialCategoryInst(Id, useType, userDTO, categoryIds);
		return this.success(MaterialDTOConverter.toDTO(ls));
	}

	/**
	 * 按类型获取Mis材料袋
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：材料袋", notes = "获取材料袋", response = Result.class)
	@RequestMapping(value = "mis/material/categoryByType", method = RequestMethod.GET)
	public String getInspectCategory(@ApiParam(value = "Id", required = true) @RequestParam Integer id,
			@ApiParam(value = "类型", required = true) @RequestParam String type, HttpServletRequest request,
			HttpServletResponse response) {
		UserDTO userDTO = this.getUser(request);
		// The String type selects the other overload, which takes no category id filter.
		List<MaterialCategoryInst> ls = misMaterialService.getMaterialCategoryInst(id, type, userDTO);
		return this.success(MaterialDTOConverter.toDTO(ls));
	}

	/**
	 * 添加自定义目录
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "保存：自定义目录", notes = "添加自定义目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "mis/material/directory/save", method = RequestMethod.POST)
	public String addMisMaterialDir(@ApiParam(value = "父节点Id", required = true) @RequestParam Integer parentId,
			@ApiParam(value = "父节点类型", required = true) @RequestParam Integer parentType,
			@ApiParam(value = "目录名称", required = true) @RequestParam String dirName,
			@ApiParam(value = "排序", required = true) @RequestParam Integer sortNo, HttpServletRequest request,
			HttpServletResponse response) {
        UserDTO user = this.getUser(request);
        MaterialDirectoryInst dirInst = materialInstanceService.createCustomDirInst(parentId, parentType, dirName, sortNo, user);
        return this.success(MaterialDTOConverter.toDTO(dirInst));
	}

	/**
	 * 修改目录
	 * 
	 * @param dirInstId
	 * @param dirName
	 * @param sortNo
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "保存：目录", notes = "修改目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "mis/material/directory/{dirInstId}/update", method = RequestMethod.POST)
	public String updateMisMaterialDir(@ApiParam(value = "目录实例Id", required = true) @PathVariable Integer dirInstId,
			@ApiParam(value = "目录名称", required = true) @RequestParam String dirName,
			@ApiParam(value = "排序", required = true) @RequestParam Integer sortNo, HttpServletRequest request,
			HttpServletResponse response) {
		// Unlike create and delete, no user is taken from the request for a rename.
		return this.success(MaterialDTOConverter.toDTO(materialInstanceService.updateDirInst(dirInstId, dirName, sortNo)));
	}

	/**
	 * 删除目录
	 * 
	 * @param dirInstId
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "删除：目录", notes = "删除目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "mis/material/directory/{dirInstId}/delete", method = RequestMethod.POST)
	public String deleteProjectMaterialDir(
			@ApiParam(value = "目录实例Id", required = true) @PathVariable Integer dirInstId,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO user = this.getUser(request);
		// The entity is loaded first because deleteDirInst takes the directory instance, not its
		// id; the false flag matches the one used in upload.
		MaterialDirectoryInst dirInst = materialInstanceService.getDirInst(dirInstId, false);
		MaterialDirectoryInstDTO result = MaterialDTOConverter.toDTO(materialInstanceService.deleteDirInst(dirInst, user));
		return this.success(result);
	}

	/**
	 * 上传材料
	 * 
	 * @return
	 * @throws IOException
	 */
	@ResponseBody
	@ApiOperation(value = "保存：材料", notes = "上传材料", response = Result.class)
	@RequestMapping(value = "mis/material/upload", method = RequestMethod.POST)
	public String upload(@ApiParam(value = "描述", required = false) @RequestParam(value = "description", required = false) String description,
			@ApiParam(value = "材料目录实例Id", required = true) @RequestParam(value = "directoryInstId", required = true) Integer directoryInstId,
			@ApiParam(value = "文件", required = true) @RequestParam("file") MultipartFile[] file, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		UserDTO userDTO = this.getUser(request);
		List<MaterialFileDTO> materialFileDTOs = new ArrayList<MaterialFileDTO>();
		List<String> result = new ArrayList<String>();
		// A missing or empty file array is rejected before any directory lookup.
		if (file == null || file.length == 0) {
			return this.fail(null, "材料为空!");
		} else {
	        // The directory is looked up once and its id is reused for every file. If this returns
	        // null, the getId() call inside each try block throws, so every file is reported as
	        // failed instead of the request aborting.
	        MaterialDirectoryInst matDirInst = materialInstanceService.getDirInst(directoryInstId, false);

			for (int i = 0; i < file.length; i++) {
				// Try-with-resources closes each part's stream even when the upload of that part
				// throws.
				try (InputStream stream = file[i].getInputStream()) {
					// 获取文件名,去除客户端路径
					String fileName = PathUtil.getFileName(file[i].getOriginalFilename());
	                // The size comes from the multipart part's reported size, not from counting
	                // the stream.
	                MaterialFile material = materialInstanceService.upload(matDirInst.getId(), fileName, stream, description, file[i].getSize(), userDTO);
	                materialFileDTOs.add(MaterialDTOConverter.toDTO(material));
				} catch (Exception e) {
					// A failure only records a message and the loop continues, so later files are
					// still uploaded.
					result.add(String.format("文件[%s]上传失败,原因:%s", file[i].getOriginalFilename(), e.getMessage()));
				}

			}
			// Partial success still returns fail, but it carries the DTOs of the stored files. For
			// example, with three files where the second fails, the result holds two DTOs and one
			// message; several messages are joined with "\r".
			if (result.size() > 0) {
				return this.fail(materialFileDTOs, StringUtil.join(result, "\r"));
			}
			return this.success(materialFileDTOs);
		}
	}

	/**
	 * 下载材料
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "获取：材料", notes = "下载材料", response = String.class)
	@RequestMapping(value = "mis/material/{materialId}", method = RequestMethod.GET)
	public void download(@ApiParam(value = "材料Id", required = true) @PathVariable(value = "materialId", required = true) Integer materialId,
			@ApiParam(value = "contentType", required = false) @RequestParam(value = "contentType", required = false) String contentType,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO userDTO = this.getUser(request);
        // An unknown id returns with nothing written, which leaves an empty response.
        MaterialFile material = materialInstanceService.getMaterialFile(materialId);
        if (material == null) {
            return;
        }
		try {
			// A caller-supplied type other than "download" or "application/x-msdownload" (compared
			// case-insensitively) is served inline with that type; null, empty or either of those
			// values forces an attachment.
			if (contentType != null && contentType.length() != 0 && !contentType.equalsIgnoreCase("download")
					&& !contentType.equalsIgnoreCase("application/x-msdownload")) {
				// The name's UTF-8 bytes are reread as ISO-8859-1 so that each byte becomes one
				// header character; a two-character Chinese name of six UTF-8 bytes becomes six
				// header characters.
				String header = "filename=\"" + new String(material.getFileName().getBytes("utf-8"), "iso8859-1") + "\"";
				response.setContentType(contentType);
				response.setHeader("Content-Disposition", header);
				// These two headers are only set on the inline path, where the caller picks the
				// content type.
				response.setHeader("X-Content-Type-Options", "nosniff");
				response.setHeader("Content-Security-Policy", "sandbox");
			} else {
				String fileName = new String(material.getFileName().getBytes("utf-8"), "iso8859-1");
				String header = "attachment; filename=\"" + fileName + "\"";
				response.setContentType("application/x-msdownload");
				response.setHeader("Content-Disposition", header);
			}
			// Headers have to be set before this point, because the service writes the file body
			// into this stream.
			ServletOutputStream sos = response.getOutputStream();
            materialInstanceService.download(materialId, sos, userDTO);
			sos.flush();
			sos.close();

		} catch (Exception e) {
			// Errors are only logged; by then part of the body may already have been sent, so no
			// error result is returned.
			Loggers.error(e);
		}
	}

	/**
	 * 删除材料
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "删除：材料", notes = "删除材料", response = Result.class)
	@RequestMapping(value = "mis/material/{materialId}/delete", method = RequestMethod.POST)
	public String delete(@ApiParam(value = "材料Id", required = true) @PathVariable(required = true) Integer materialId,
			HttpServletRequest request, HttpServletResponse response) {
        // The fixed success message is returned whenever the service call does not throw.
        materialInstanceService.delete(materialId, this.getUser(request));
		return success("删除成功");
	}

	/**
	 * 保存材料名称
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "保存：材料名称", notes = "修改材料名称", response = MaterialFileDTO.class)
	@RequestMapping(value = "mis/material/{materialId}/save", method = RequestMethod.POST)
	public String update(@ApiParam(value = "材料Id", required = true) @PathVariable(required = true) Integer materialId,
			@ApiParam(value = "材料名称", required = true) @RequestParam(required = true) String materialName,
			HttpServletRequest request, HttpServletResponse response) {
		// Renaming goes through misMaterialService, not through materialInstanceService, which
		// holds the files.
		MaterialFile materialFile = misMaterialService.updateMaterialFile(materialId, materialName, this.getUser(request));
		return this.success(MaterialDTOConverter.toDTO(materialFile));
	}

	/**
	 * 上传base64材料
	 * 
	 * @return
	 */
	@ResponseBody
	@ApiOperation(value = "上传：Base64编码材料", notes = "上传材料(Base64)", response = Result.class)
	@RequestMapping(value = "/mis/material/cameraUpload", method = RequestMethod.POST)
	public String cameraUpload(@ApiParam(value = "文件名", required = true) @RequestParam(required = true) String fileName,
			@ApiParam(value = "描述", required = false) @RequestParam(required = false) String description,
			@ApiParam(value = "材料目录实例Id", required = true) @RequestParam(required = true) Integer dirInstId,
			@ApiParam(value = "文件Base64码", required = true) @RequestBody String base64Str, HttpServletRequest request,
			HttpServletResponse response) {
		UserDTO userDTO = this.getUser(request);
		// The ".jpg" check ignores case, so "a.JPG" is kept as it is, while "a.png" becomes
		// "a.png.jpg".
		if (!fileName.toLowerCase().endsWith(".jpg")) {
			fileName = fileName + ".jpg";
		}

		ByteArrayInputStream stream = null;
		byte[] bytes = Base64.decodeBase64(base64Str);
		stream = new ByteArrayInputStream(bytes);
		// For a ByteArrayInputStream, available() is the decoded byte count; for example, eight
		// Base64 characters without padding give six bytes.
		Long fileSize = new Long(stream.available());

		// Here dirInstId goes straight to upload without loading the directory first, unlike the
		// multipart path.
		MaterialFile materialFile = materialInstanceService.upload(dirInstId, fileName, stream, description, fileSize, userDTO);
		return this.success(MaterialDTOConverter.toDTO(materialFile));
	}

}
