/*
 * Serves REST endpoints under pcc/approve/v1 for the materials of an approval project: listing
 * material category instances and directory trees, creating, renaming and deleting directories,
 * uploading files (multipart or Base64), downloading, previewing or format-converting single
 * files, zipping a whole package, renaming and deleting files, necessity checks and material logs.
 * Most endpoints resolve the caller with getUser(request) from LoggedinController and delegate to
 * ProjectMaterialService. File-level operations first ask that service for a
 * MaterialInstanceService scoped by project, task and user, then act through it. JSON endpoints
 * wrap entities with MaterialDTOConverter and return the String from success or fail. Streaming
 * endpoints return void and write straight to the servlet response.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.IoUtil;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.file.DistFile;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.file.ZipUtil;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.material.dto.MaterialLogDTO;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.service.FileConverterService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.dto.MaterialCategoryInstDTO;
import com.melnelor.pcc.approve.dto.MaterialDTOConverter;
import com.melnelor.pcc.approve.dto.MaterialDirectoryInstDTO;
import com.melnelor.pcc.approve.dto.MaterialFileDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialCheckResult;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pcc.approve.service.ProjectService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 项目材料
 */
@Api(tags = "PCC-审批事项材料")
@RestController
@RequestMapping("pcc/approve/v1")
public class ProjectMaterialController extends LoggedinController {
	/**
	 * Used only by the package download, to look up the project name for the zip file name.
	 */
	@Resource
	protected ProjectService projectService;
	@Resource
	protected ProjectMaterialService projectMaterialService;
	/**
	 * Injected instance used directly by the directory update and the log query, unlike the
	 * per-request instances obtained from getMaterialInstanceService elsewhere.
	 */
	@Resource
	protected MaterialInstanceService materialInstanceService;
	/**
	 * Optional because required is false, so this stays null when no bean named
	 * fileConverterService exists; download checks for null before attempting any conversion.
	 */
	@Autowired(required = false)
	@Qualifier("fileConverterService")
	protected FileConverterService fileConverterService;
	@Resource
	private FileStoreFacade fileStoreFacade;

	/**
	 * 获取：审批事项材料袋实例
	 */
	@ResponseBody
	@ApiOperation(value = "获取：审批事项材料袋实例列表", notes = "获取审批事项材料袋实例列表", response = MaterialCategoryInstDTO.class)
	@RequestMapping(value = "/project/{projectId}/materialList", method = RequestMethod.GET)
	public String getMaterialCategoryInstList(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
			@ApiParam(value = "列表类型，business=业务,activity=环节,project=项目，activityProject=环节+项目", required = true) @RequestParam(required = true) String listType,
			@ApiParam(value = "材料袋Id", required = false) @RequestParam(required = false) Integer categoryId,
			HttpServletRequest request, HttpServletResponse response) {
		// projectId为0说明该事项环节未找到
		if (projectId == 0) {
			// Aborts before any service call. A null taskId is concatenated as the text "null" in
			// the message.
			throw new BaseException("审批事项[projectId:" + projectId + "]的环节未找到[taskId:" + taskId + "]");
		}
		// Starts as an empty mutable list so the single-category branch can add to it; the other
		// branch replaces it with the service's list.
		List<MaterialCategoryInst> list = new ArrayList<>();
		UserDTO userDTO = getUser(request);
		// When categoryId is given, only that one category instance is loaded and listType is not
		// passed to the service on this path.
		if (categoryId != null)
			list.add(projectMaterialService.getCategoryInst(projectId, categoryId, taskId, userDTO));
		else {
			list = projectMaterialService.getCategoryInstList(projectId, taskId, listType, userDTO);
		}

		// Entities are converted to DTOs before serialization, so the response shape follows
		// MaterialCategoryInstDTO.
		return success(MaterialDTOConverter.toDTO(list));
	}

	/**
	 * 获取：审批事项材料袋列表
	 */
	@ResponseBody
	@ApiOperation(value = "获取：审批事项材料袋列表", notes = "获取审批事项材料袋列表", response = MaterialCategory.class)
	@RequestMapping(value = "/project/{projectId}/categoryList", method = RequestMethod.GET)
	public String getMaterialCategoryList(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
			@ApiParam(value = "列表类型，business=业务,activity=环节,project=项目，activityProject=环节+项目", required = true) @RequestParam(required = true) String listType,
			HttpServletRequest request, HttpServletResponse response) {
		// projectId, taskId and listType pass through unchanged, and the result is serialized as
		// returned, without MaterialDTOConverter.
		return success(projectMaterialService.getCategoryList(projectId, taskId, listType));
	}

	/**
	 * 保存：自定义目录
	 */
	@ResponseBody
	@ApiOperation(value = "保存：自定义目录", notes = "添加自定义目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "/project/{projectId}/material/directory/create", method = RequestMethod.POST)
	public String addProjectMaterialDir(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "父节点Id", required = true) @RequestParam Integer parentId,
			@ApiParam(value = "父节点类型", required = true) @RequestParam Integer parentType,
			@ApiParam(value = "目录名称", required = true) @RequestParam String dirName,
			@ApiParam(value = "提交份数", required = false) @RequestParam(required = false) Integer submitNum,
			@ApiParam(value = "排序", required = true) @RequestParam Integer sortNo, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The parameter is URL-decoded a second time, so a name that the client percent-encoded
		// before sending, for example the literal text "a%20b", is stored as "a b"; URLDecoder
		// also turns any '+' into a space.
		dirName = URLDecoder.decode(dirName, "UTF-8");
		UserDTO user = getUser(request);
		// The parent is identified by the pair parentId and parentType. submitNum may be null.
		// Note that sortNo is passed before submitNum, unlike the order of the request parameters.
		MaterialDirectoryInst directoryInst = projectMaterialService.addDirInst(projectId, parentId, parentType, dirName,
				sortNo, submitNum, user);
		MaterialDirectoryInstDTO result = MaterialDTOConverter.toDTO(directoryInst);
		return success(result);
	}

	/**
	 * 保存：目录名称
	 */
	@ResponseBody
	@ApiOperation(value = "保存：目录名称", notes = "修改目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "/project/{projectId}/material/directory/{dirInstId}/update", method = RequestMethod.POST)
	public String updateProjectMaterialDir(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "目录实例Id", required = true) @PathVariable Integer dirInstId,
			@ApiParam(value = "目录名称", required = true) @RequestParam String dirName,
			@ApiParam(value = "排序", required = true) @RequestParam Integer sortNo,
			@ApiParam(value = "提交份数", required = false) @RequestParam(required = false) Integer submitNum,
			@ApiParam(value = "其它可更新的属性{modality:形式，配置材料目录的时候可以选择：(原件、复印件、电子件),hasSubmit:已提交,needRepair:需补交}", required = false) @RequestParam Map<String, String> updateProperties,
			HttpServletRequest request, HttpServletResponse response) {
		// Goes through the shared materialInstanceService, and projectId is not passed on. Because
		// updateProperties is an unnamed @RequestParam Map, Spring binds every request parameter
		// into it, including dirName, sortNo and submitNum.
		return success(MaterialDTOConverter
				.toDTO(materialInstanceService.updateDirInst(dirInstId, dirName, sortNo, submitNum, updateProperties)));
	}

	/**
	 * 删除：目录
	 */
	@ResponseBody
	@ApiOperation(value = "删除：目录", notes = "删除目录", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "/project/{projectId}/material/directory/{dirInstId}/delete", method = RequestMethod.POST)
	public String deleteProjectMaterialDir(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "目录实例Id", required = true) @PathVariable Integer dirInstId,
			HttpServletRequest request, HttpServletResponse response) {
		// The user is passed to the service together with projectId, so the deletion is made on
		// behalf of the caller.
		UserDTO user = getUser(request);
		// The service's return value for the deleted directory is converted to a DTO and sent
		// back.
		return success(MaterialDTOConverter.toDTO(projectMaterialService.deleteDirInst(projectId, dirInstId, user)));
	}

	/**
	 * 上传：材料
	 */
	@ResponseBody
	@ApiOperation(value = "上传：材料", notes = "上传材料", response = Result.class)
	@RequestMapping(value = "/project/{projectId}/material/upload", method = RequestMethod.POST)
	public String upload(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(value = "taskId", required = false) Integer taskId,
			@ApiParam(value = "BPM环节Id", required = false) @RequestParam(value = "wfActivityId", required = false) String wfActivityId,
			@ApiParam(value = "描述", required = false) @RequestParam(value = "description", required = false) String description,
			@ApiParam(value = "材料目录实例Id", required = true) @RequestParam(value = "directoryInstId", required = true) Integer directoryInstId,
			@ApiParam(value = "文件", required = true) @RequestParam("file") MultipartFile[] file,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO userDTO = getUser(request);

		// This empty map is only a placeholder; it is replaced by the service result further down.
		Map<String, Object> result = new HashMap<>();
		// An empty file array fails fast with a message and never reaches the service.
		if (file == null || file.length == 0)
			return fail(null, "材料为空!");
		// The service handles every file in the array and reports the outcome in a map; the code
		// reads the key "fail" as a List of String.
		result = projectMaterialService.upload(projectId, taskId, directoryInstId, file, description, userDTO);
		List<String> failList = (List<String>) result.get("fail");
		// If even one entry is in the failure list, the whole response is sent through fail, but
		// it still carries the full map, so the client can see which entries failed.
		if (failList.size() > 0)
			return fail(result);
		return success(result);
	}

	/**
	 * 上传：Base64编码材料
	 */
	@ResponseBody
	@ApiOperation(value = "上传：Base64编码材料", notes = "上传材料(Base64)", response = Result.class)
	@RequestMapping(value = "/project/{projectId}/material/cameraUpload", method = RequestMethod.POST)
	public String cameraUpload(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(value = "taskId", required = false) Integer taskId,
			@ApiParam(value = "文件名", required = true) @RequestParam(required = true) String fileName,
			@ApiParam(value = "描述", required = false) @RequestParam(required = false) String description,
			@ApiParam(value = "材料目录实例Id", required = true) @RequestParam(required = true) Integer dirInstId,
			@ApiParam(value = "文件大小", required = false) @RequestParam(required = false) Long fileSize,
			@ApiParam(value = "文件Base64码", required = true) @RequestBody String base64Str, HttpServletRequest request,
			HttpServletResponse response) {
		UserDTO userDTO = getUser(request);

		// The check is case-insensitive, so a name like "scan" becomes "scan.jpg", "IMG.JPG" is
		// left as is, and "scan.png" becomes "scan.png.jpg".
		if (!fileName.toLowerCase().endsWith(".jpg"))
			fileName += ".jpg";
		ByteArrayInputStream stream = null;

		// The request body is decoded with commons-codec into the full byte array before anything
		// is stored.
		byte[] bytes = Base64.decodeBase64(base64Str);
		stream = new ByteArrayInputStream(bytes);

		// The instance service is chosen by the false flag together with projectId, taskId and the
		// user, the same way as in download and delete.
		MaterialInstanceService mInstSvr = projectMaterialService.getMaterialInstanceService(false, projectId, taskId,
				userDTO);
		// Called before anything is read from the stream, so available() on the
		// ByteArrayInputStream equals the decoded length. For example, 8 Base64 characters without
		// padding decode to 6 bytes, so the size passed is 6.
		MaterialFile materialFile = mInstSvr.upload(dirInstId, fileName, stream, description, new Long(stream.available()), userDTO);
		return success(MaterialDTOConverter.toDTO(materialFile));
	}

	/**
	 * 下载：材料
	 */
	@ResponseBody
	@ApiOperation(value = "下载：材料", notes = "下载材料", response = String.class)
	@RequestMapping(value = "/project/{projectId}/material/{materialId}", method = RequestMethod.GET)
	public void download(
			@ApiParam(value = "材料Id", required = true) @PathVariable(value = "materialId", required = true) Integer materialId,
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(value = "taskId", required = false) Integer taskId,
			@ApiParam(value = "contentType", required = false) @RequestParam(value = "contentType", required = false) String contentType,
			@ApiParam(value = "targetFormat", required = false, example = "pdf") @RequestParam(value = "targetFormat", required = false) String targetFormat,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO userDTO = getUser(request);
		// All later lookups and reads for this request go through this project- and task-scoped
		// instance.
		MaterialInstanceService materialInstSvr = projectMaterialService.getMaterialInstanceService(false, projectId, taskId, userDTO);
		MaterialFile material = materialInstSvr.getMaterialFile(materialId);
		// An unknown material ends the request with no body and no headers set by this method.
		if (material == null)
			return;
		// A contentType supplied by the client takes priority; otherwise it is derived from the
		// stored file extension.
		if (StringUtil.isEmpty(contentType)) {
			contentType = projectMaterialService.getContentTypeByExtension(material.getExtension());
		}
		// The conversion path runs only when all three conditions hold: targetFormat is non-empty,
		// a converter bean exists, and that converter supports this target format for this
		// extension. In every other case the file is streamed as stored.
		if (targetFormat != null && targetFormat.length() > 0 && fileConverterService != null
				&& fileConverterService.hasConverter(targetFormat, material.getExtension())) {
			// A local working file named after the material receives the raw bytes, because the
			// converter works from a file rather than a stream.
			File file = FileUtil.getFileNotExists(material.getFileName());
			FileOutputStream fos = null;
			DistFile distFile = null;
			try {
				// The stream is closed and set to null before conversion, so the converter reads a
				// complete file and the finally block does not close it a second time.
				fos = new FileOutputStream(file);
				materialInstSvr.download(materialId, fos, userDTO);
				fos.close();
				fos = null;

				// The converter's output decides the download name through getOriginalFileName,
				// not the material's own name.
				distFile = fileConverterService.convertFromFile(targetFormat, file);
				setDownloadContentType(distFile.getOriginalFileName(), contentType, response);
				IoUtil.write(distFile.getFile(), response.getOutputStream());
				response.getOutputStream().close();
			} catch (Exception e) {
				// Any failure, whether in download, conversion or writing, is rethrown unchecked;
				// the finally block still runs first.
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				// Both the raw working file and the converted output are deleted on success and on
				// failure, so neither stays on disk after the request.
				IoUtil.closeQuietly(fos);
				if (file.exists())
					file.delete();
				if (distFile != null && distFile.exists())
					distFile.delete();
			}

		} else {
			// Headers go out before the body is streamed, because they cannot be changed once the
			// response is committed.
			setDownloadContentType(material.getFileName(), contentType, response);
			try {
				ServletOutputStream sos = response.getOutputStream();
				materialInstSvr.download(materialId, sos, userDTO);
				sos.flush();
				sos.close();
			} catch (IOException e) {
				// I/O errors here are only logged and not rethrown, so the client may receive a
				// partial body with no error status.
				Loggers.error(e);
			}
		}
	}

	/**
	 * 浏览：材料
	 */
	@ResponseBody
	@ApiOperation(value = "浏览：材料", notes = "浏览材料", response = String.class)
	@RequestMapping(value = "/project/{projectId}/material/{materialId}/preview", method = RequestMethod.GET)
	public void previewMaterial(
			@ApiParam(value = "事项Id", required = true) @PathVariable(value = "projectId", required = true) Integer projectId,
			@ApiParam(value = "材料Id", required = true) @PathVariable(value = "materialId", required = true) Integer materialId,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			UserDTO userDTO = getUser(request);
			// taskId is always null here, so the instance is scoped by project and user only.
			MaterialInstanceService materialInstSvr = projectMaterialService.getMaterialInstanceService(false, projectId, null, userDTO);
			MaterialFile material = materialInstSvr.getMaterialFile(materialId);
			if (material == null)
				return;
			// Only the content type is set and no download headers are added, unlike download,
			// which calls setDownloadContentType.
			response.setContentType(projectMaterialService.getContentTypeByExtension(material.getExtension()));
			materialInstSvr.download(materialId, response.getOutputStream(), userDTO);
			// Commits the response so the streamed bytes are sent right away.
			response.flushBuffer();
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * 下载：材料包
	 */
	@ResponseBody
	@ApiOperation(value = "下载：材料包", notes = "下载材料包", response = String.class)
	@RequestMapping(value = "/project/{projectId}/material/package", method = RequestMethod.GET)
	public void downloadProjectPackage(
			@ApiParam(value = "项目Id", required = true) @PathVariable(value = "projectId", required = true) Integer projectId,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		UserDTO user = getUser(request);
		// The service prepares the package content and returns its path, which flushZipFile then
		// archives and streams.
		String tempPath = projectMaterialService.downloadMaterialPackage(projectId, user);
		Map<String, Object> projectInfo = projectService.getProjectInfoByProjectId(projectId);
		// A missing PROJECTNAME gives an empty prefix, so the download name falls back to just
		// "材料包.zip".
		String name = projectInfo.get("PROJECTNAME") == null ? "" : projectInfo.get("PROJECTNAME").toString();
		name = name + "材料包.zip";
		// This overload takes the response first and a null content type, unlike the
		// three-argument call used in download.
		setDownloadContentType(response, name, null);
		flushZipFile(tempPath, response.getOutputStream());
	}

	/**
	 * Archives the prepared path, then copies the resulting archive into the given stream and
	 * closes that stream, so the caller must not write anything afterwards.
	 */
	private void flushZipFile(String tempPath, OutputStream outputStream) throws Exception {
		ZipUtil.zip(null, "", tempPath);
		// The code expects the archive next to the source path with ".zip" appended, for example
		// /tmp/pkg becomes /tmp/pkg.zip.
		String tempZipFile = tempPath + ".zip";
		FileInputStream fileInputStream = new FileInputStream(tempZipFile);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
		byte b[] = new byte[bufferedInputStream.available()];
		bufferedInputStream.read(b);
		outputStream.write(b);
		bufferedInputStream.close();
		outputStream.flush();
		// Closing the servlet stream here completes the response for downloadProjectPackage.
		outputStream.close();
	}

	/**
	 * 删除： 材料
	 */
	@ResponseBody
	@ApiOperation(value = "删除：材料", notes = "删除材料", response = Result.class)
	@RequestMapping(value = "/project/{projectId}/material/{materialId}/delete", method = RequestMethod.POST)
	public String delete(@ApiParam(value = "材料Id", required = true) @PathVariable(required = true) Integer materialId,
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
			HttpServletRequest request, HttpServletResponse response) {
		// The same false flag and project and task scope as in download pick the instance that
		// performs the deletion.
		MaterialInstanceService materialInstSvr = projectMaterialService.getMaterialInstanceService(false, projectId, taskId,
				getUser(request));
		// The material description is saved only after this delete, so it is computed with the
		// deleted file already gone.
		materialInstSvr.delete(materialId, getUser(request));
		// 保存材料描述
		projectMaterialService.saveMaterialDescription(projectId, getUser(request));

		return success("删除成功");
	}

	/**
	 * 保存：材料名称
	 */
	@ResponseBody
	@ApiOperation(value = "保存：材料名称", notes = "修改材料名称", response = MaterialFileDTO.class)
	@RequestMapping(value = "/project/{projectId}/material/{materialId}/save", method = RequestMethod.POST)
	public String update(@ApiParam(value = "材料Id", required = true) @PathVariable(required = true) Integer materialId,
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "任务Id", required = false) @RequestParam(required = false) Integer taskId,
			@ApiParam(value = "材料名称", required = true) @RequestParam(required = true) String materialName,
			HttpServletRequest request, HttpServletResponse response) {
		// The rename goes through the project service using the task scope; afterwards the
		// description is saved again, so it reflects the new name.
		MaterialFile materialFile = projectMaterialService.updateMaterialFile(projectId, taskId, materialId,
				materialName, getUser(request));
		// 保存材料描述
		projectMaterialService.saveMaterialDescription(projectId, getUser(request));
		return success(MaterialDTOConverter.toDTO(materialFile));
	}

	/**
	 * 检测：必传材料
	 */
	@ResponseBody
	@ApiOperation(value = "检测：必传材料", notes = "必传材料检测", response = MaterialDirectoryInstDTO.class)
	@RequestMapping(value = "/project/{projectId}/material/check", method = RequestMethod.GET)
	public String checkMaterialNecessary(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "材料袋名称", required = false) @RequestParam(required = false) String categoryName,
			@ApiParam(value = "材料袋Id", required = false) @RequestParam(required = false) Integer categoryId,
			HttpServletRequest request, HttpServletResponse response) {
		// categoryId and categoryName are both optional and are passed through as given; the
		// service decides how they narrow the check.
		return success(MaterialDTOConverter.toDTO(projectMaterialService.checkMaterialNecessary(projectId, categoryId, categoryName)));
	}

	/**
	 * 获取：必传检测记录
	 */
	@ResponseBody
	@ApiOperation(value = "获取：必传检测记录", notes = "获取必传检测记录", response = MaterialCheckResult.class)
	@RequestMapping(value = "/project/{projectId}/material/check/record", method = RequestMethod.GET)
	public String getMaterialCheckResultList(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
			HttpServletRequest request, HttpServletResponse response) {
		// Returns the stored check results for the project, converted to DTOs.
		return success(MaterialDTOConverter.toDTO(projectMaterialService.getMaterialCheckResultList(projectId)));
	}

	/**
	 * 获取：关联的材料列表
	 */
	@ResponseBody
	@ApiOperation(value = "获取：关联的材料列表", notes = "根据关联信息获取关联的材料列表", response = MaterialFileDTO.class)
	@RequestMapping(value = "/project/relationMaterial", method = RequestMethod.GET)
	public String getRelationMaterialList(@ApiParam(value = "refGuid", required = true) @RequestParam(required = true) String refGuid,
			@ApiParam(value = "refType", required = true) @RequestParam(required = true) Integer refType,
			HttpServletRequest request, HttpServletResponse response) {
		// The lookup uses the external reference pair refGuid and refType only, with no project id
		// or user.
		List<MaterialFile> materialFiles = projectMaterialService.listMaterialsByExternalInfo(refGuid, refType);
		return success(MaterialDTOConverter.toDTO(materialFiles));
	}

	/**
	 * 保存：外部关联材料
	 */
	@ResponseBody
	@ApiOperation(value = "保存：外部关联材料", notes = "上传外部关联材料", response = Result.class)
	@RequestMapping(value = "/project/{projectId}/relationMaterial/upload", method = RequestMethod.POST)
	public String uploadExternalMaterial(@ApiParam(value = "projectId", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "材料袋名称", required = true) @RequestParam(required = true) String categoryName,
			@ApiParam(value = "上传目录名称", required = true) @RequestParam(required = true) String parentDirName,
			@ApiParam(value = "外部资源Guid", required = true) @RequestParam(required = true) String externalGuid,
			@ApiParam(value = "外部资源类型,values:0=会议,1=证书延期,2=证书注销,3=规划编制", required = true) @RequestParam(required = true) Integer externalType,
			@ApiParam(value = "文件", required = true) @RequestParam("file") MultipartFile[] file, HttpServletRequest request,
			HttpServletResponse response) {
		// The target is named by category name and parent directory name rather than by ids, and
		// the uploaded files are tagged with the external guid and type.
		List<MaterialFile> result = projectMaterialService.uploadExternalMaterial(projectId, categoryName, parentDirName, externalGuid,
				externalType, file, getUser(request));
		return success(MaterialDTOConverter.toDTO(result));
	}

	/**
	 * 获取：材料袋目录
	 */
	@ResponseBody
	@ApiOperation(value = "获取：材料袋目录", notes = "获取材料袋目录", response = Result.class)
	@RequestMapping(value = "/project/{projectId}/material/dirInsts", method = RequestMethod.GET)
	public String getMaterialDirectories(@ApiParam(value = "projectId", required = true) @PathVariable(required = true) Integer projectId,
			@ApiParam(value = "材料袋名称", required = false) @RequestParam(required = false) String categoryName,
			HttpServletRequest request, HttpServletResponse response) {
		UserDTO userDTO = getUser(request);
		// Always requests the "project" list type with no task, whatever directories the caller's
		// current task would show.
		List<MaterialCategoryInst> list = projectMaterialService.getCategoryInstList(projectId, null, "project", userDTO);
		// A null list returns success with no payload, while an empty list returns an empty DTO
		// list.
		if (list == null)
			return success();
		List<MaterialCategoryInst> result = new ArrayList<>();
		for (MaterialCategoryInst categoryInst : list) {
			// An empty categoryName matches every category; otherwise the name must be an exact,
			// case-sensitive match.
			if (StringUtil.isEmpty(categoryName) || categoryInst.getCategoryInstName().equals(categoryName)) {
				// Categories without child directories are dropped, so only categories that have a
				// directory tree are returned.
				if (categoryInst.getChildren() != null && categoryInst.getChildren().size() > 0) {
					for (MaterialDirectoryInst dirInst : categoryInst.getChildren()) {
						// File lists are cleared on each top-level directory and its descendants,
						// so the response carries only the directory structure.
						removeMaterial(dirInst);
					}
					result.add(categoryInst);
				}
			}
		}
		return success(MaterialDTOConverter.toDTO(result));
	}

	/**
	 * Recursion depth equals the depth of the directory tree. A null children list ends the
	 * recursion at that node.
	 */
	private void removeMaterial(MaterialDirectoryInst dirInst) {
		// Files are replaced with an empty list rather than null, so the converter always receives
		// a collection.
		dirInst.setMaterialFiles(new ArrayList<>());
		if (dirInst.getChildren() != null) {
			for (MaterialDirectoryInst childDirInst : dirInst.getChildren()) {
				removeMaterial(childDirInst);
			}
		}
	}

	/**
	 * 获取：材料日志
	 */
	@ResponseBody
	@ApiOperation(value = "获取：材料日志", notes = "getMaterialLog", response = MaterialLogDTO.class)
	@RequestMapping(value = "/project/{projectId}/log/material/", method = RequestMethod.GET)
	public String getMaterialLog(
			@ApiParam(value = "审批事项Id", required = true) @PathVariable(value = "projectId") Integer projectId,
			HttpServletRequest request, HttpServletResponse response) {
		// Log rows arrive as raw maps from the shared instance service and are shaped by
		// toMaterialLogs rather than toDTO.
		List<Map<String, Object>> result = materialInstanceService.getMaterialLogs(projectId);
		return success(MaterialDTOConverter.toMaterialLogs(result));
	}
}
