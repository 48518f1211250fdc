/*
 * Exposes the approval-report HTTP endpoints under pcc/approve/v1. Most handlers pass path and
 * query values straight to ProjectReportService and wrap its result with success. The
 * Word-document endpoints work together through one file store: saveWordReport overwrites a stored
 * .doc with the request body, and openReport streams that file back, first seeding it from the
 * report revision's layout when it does not exist yet. Both build the file key from the shared
 * FtpPath and ConfigName fields, so the two must stay in step.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.pubService.ReportPubService;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;
import com.melnelor.pcc.approve.service.ProjectReportService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "PCC-审批报表")
@RestController
@RequestMapping(value = "pcc/approve/v1")
public class ProjectReportController extends LoggedinController {

    /**
     * Public, static and non-final, so any code can reassign it. saveWordReport and openReport
     * read it on every call as the file-store configuration name.
     */
    public static String ConfigName = "Reports";
    /**
     * Folder for the Word files. With projectId 12 and reportRevisionId 3, the file key becomes
     * "Reports/data_12_3.doc".
     */
    public static String FtpPath ="Reports";

    /**
     * Injected service that does the work for every endpoint except the two Word file-store
     * handlers.
     */
    @Resource
    private ProjectReportService projectReportService;

    /**
     * Used only by openReport, to read a revision's layout when no saved document exists yet.
     */
    @Resource
    ReportPubService reportPubService;

    @ResponseBody
    @ApiOperation(value = "获取：当前环节报表列表", notes = "获取：当前环节报表列表", response = Result.class)
    @RequestMapping(value = "project/{projectId}/report/projectReportList", method = RequestMethod.GET)
    public String getProjectReportList(@ApiParam(value = "审批事项Id") @PathVariable(required = true) Integer projectId, @ApiParam(value = "任务Id") @RequestParam(required = false) Integer taskId, @ApiParam(value = "列表类型，business=业务列表,activity=环节列表,project=项目列表，activityProject=环节+项目列表") @RequestParam(required = true) String listType,
                                       HttpServletRequest request, HttpServletResponse response) {
        // taskId is optional and may reach the service as null. listType is required and is passed
        // through unchecked.
        List<ProjectReportDTO> projectReportDTOList = projectReportService.getProjectReportList(projectId,taskId,listType);
        return success(projectReportDTOList);
    }

    @ResponseBody
    @ApiOperation(value = "获取：当前环节可选择报表列表", notes = "获取：当前环节可选择报表列表", response = Result.class)
    @RequestMapping(value = "project/{projectId}/report/selectenable", method = RequestMethod.GET)
    public String getProjectSelectEnableReport(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId, @ApiParam(value = "任务Id", required = true) @RequestParam(required = true) Integer taskId
            ,@ApiParam(value = "分组名", required = false) @RequestParam(required = false) String groupName, HttpServletRequest request, HttpServletResponse response) {

        // Unlike the list endpoint, taskId is required here; only groupName may be null.
        List<ReportDTO> reportDTOS = projectReportService.getProjectSelectEnableReport(projectId,taskId,groupName);
        return success(reportDTOS);
    }

    @ResponseBody
    @ApiOperation(value = "获取：润乾报表地址", notes = "获取：润乾报表地址", response = Result.class)
    @RequestMapping(value = "project/{projectId}/report/runqian/url", method = RequestMethod.GET)
    public String getProjectRunQianReportUrl(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                             @ApiParam(value = "cid", required = false) @RequestParam(required = false) Integer cid,
                                             @ApiParam(value = "报表版本Id", required = true) @RequestParam Integer reportRevisionId,
                                             @ApiParam(value = "证书id", required = false) @RequestParam(required = false) Integer zid,
                                             HttpServletRequest request, HttpServletResponse response) {

        // cid and zid are optional and are forwarded as null when absent; only reportRevisionId is
        // mandatory.
        String url = projectReportService.getProjectRunQianReportUrl(projectId,cid,reportRevisionId, zid);
        return success(url);
    }

    @ResponseBody
    @ApiOperation(value = "获取：导出润乾报表", notes = "获取：导出润乾报表", response = Result.class)
    @RequestMapping(value = "project/export", method = RequestMethod.GET)
    public String exportReport2Pdf(@ApiParam(value = "审批事项Id", required = true) @RequestParam(required = true) Integer projectId,
                                   @ApiParam(value = "报表地址", required = false) @RequestParam(required = false) String reportPath,
                                   HttpServletRequest request, HttpServletResponse response) {

        // reportPath is optional, so the service may receive null for it.
        return success(projectReportService.exportReport2Pdf(projectId,reportPath));
    }

    @ResponseBody
    @ApiOperation(value = "删除：项目报表", notes = "删除项目报表", response = Boolean.class)
    @RequestMapping(value = "project/report/{projectReportId}/delete", method = RequestMethod.POST)
    public String deleteProjectReport(@ApiParam(value = "审批事项报表Id",required = true) @PathVariable(required = true) Integer projectReportId, HttpServletRequest request, HttpServletResponse response) {

        // The Boolean from the service is returned as is, wrapped by success.
        Boolean result = projectReportService.deleteProjectReport(projectReportId);
        return success(result);
    }

    @ResponseBody
    @ApiOperation(value = "添加：项目报表", notes = "添加：项目报表", response = ProjectReport.class)
    @RequestMapping(value = "project/{projectId}/report/{reportId}/save", method = RequestMethod.POST)
    public String addProjectReport(@ApiParam("审批事项Id") @PathVariable(required = true) Integer projectId,
                                   @ApiParam(value = "报表Id",required = true) @PathVariable(required = true) Integer reportId,
                                   HttpServletRequest request, HttpServletResponse response) {
        // The saved entity is converted to a DTO before it is returned, so the response does not
        // expose the entity directly.
        ProjectReport result = projectReportService.addProjectReport(projectId,reportId);
        return success(ProjectDTOConverter.toDTO(result));
    }

    @ResponseBody
    @ApiOperation(value = "获取：审批事项证书报表地址", notes = "获取审批事项证书报表地址", response = Result.class)
    @RequestMapping(value = "project/{projectId}/report/certificate/runqian/url", method = RequestMethod.GET)
    public String getProjectCertificateRunQianReportUrl(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                                        @ApiParam(value = "cid", required = false) @RequestParam(required = false) Integer cid,
                                                        @ApiParam(value = "证书id", required = false) @RequestParam(required = false) Integer zid,
                                                        HttpServletRequest request, HttpServletResponse response) {
        // Same optional cid and zid as the plain report URL, but no report revision is given.
        String url = projectReportService.getProjectCertificateRunQianReportUrl(projectId, cid, zid);
        return success(url);
    }

    @ResponseBody
    @ApiOperation(value = "获取：Word报表所需xml格式数据", notes = "获取：Word报表所需xml格式数据", response = Result.class)
    @RequestMapping(value = "project/{projectId}/wordReport/xmlData", method = RequestMethod.GET)
    public String getWordReportXmlData(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                       HttpServletRequest request, HttpServletResponse response
    ) throws Exception {
        // Any exception from building the XML propagates out of the handler, unlike reportXmlData,
        // which catches it.
        String xmlData = projectReportService.getWordReportXmlDataById(projectId);
        return success(xmlData);
    }

    @ResponseBody
    @ApiOperation(value = "获取：Word报表", notes = "获取Word报表", response = Result.class)
    @RequestMapping(value = "project/{projectId}/wordReport", method = RequestMethod.GET)
    public String openWordReport(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                                 @ApiParam(value = "报表版本Id", required = true) @RequestParam Integer reportRevisionId,
                                 HttpServletRequest request, HttpServletResponse response
    ) throws Exception {

        // The logged-in user taken from the request is passed along with the project and revision.
        return success(projectReportService.getWordReportUrl(projectId, reportRevisionId, getUser(request)));
    }

    @ResponseBody
    @ApiOperation(value = "保存：保存Word报表", notes = "获取：保存Word报表", response = Result.class)
    @RequestMapping(value = "project/{projectId}/wordReport/save", method = RequestMethod.POST)
    public void saveWordReport(@ApiParam(value = "审批事项Id", required = true) @PathVariable(required = true) Integer projectId,
                               @ApiParam(value = "报表版本Id", required = true) @RequestParam Integer reportRevisionId,
                               HttpServletRequest request, HttpServletResponse response
    ) throws Exception {

        // Local copies of the static fields, so one call uses the same values for both store
        // operations.
        String ftpPath = FtpPath;
        String configName = ConfigName;

        // 获取文件存储连接信息
        FileStoreFacade fileStoreFacade = (FileStoreFacade) SpringContextUtil.getApplicationContext().getBean("fileStoreFacade");
        // Deletes before uploading so the new body replaces any earlier saved document. It uses
        // the same key as the upload and as openReport's fileName.
        fileStoreFacade.delete(ftpPath + "/data_" + projectId + "_" + reportRevisionId + ".doc", configName);
        // The raw request body is stored as the document content; the handler performs no parsing
        // or size check.
        fileStoreFacade.uploadFile(ftpPath + "/data_" + projectId + "_" + reportRevisionId + ".doc", request.getInputStream(), configName);
    }

    @ResponseBody
    @ApiOperation(value = "通过ViewScript判断：项目报表是否可以打开", notes = "通过ViewScript判断：项目报表是否可以打开", response = Boolean.class)
    @RequestMapping(value = "project/{projectId}/report/{reportId}/enable", method = RequestMethod.GET)
    public String getProjectReportEnableByViewScript(@ApiParam("审批事项Id") @PathVariable(required = true) Integer projectId,
                                                     @ApiParam(value = "报表Id",required = true) @PathVariable(required = true) Integer reportId,
                                                     HttpServletRequest request, HttpServletResponse response) {
        Boolean result = projectReportService.getProjectReportEnableByViewScript(projectId,reportId);
        return success(result);
    }

    /**
     * Serves the editable Word document for a project and revision. The first open copies the
     * revision's layout into the store; later opens return what saveWordReport last stored.
     */
    @RequestMapping("/openReport")
    public void openReport(HttpServletRequest req, HttpServletResponse resp,
                           @RequestParam("projectID") int projectID,
                           @RequestParam("businessReportRevisionId") int businessReportRevisionId) {
        try {

            String ftpPath = FtpPath;
            String configName = ConfigName;

            // Must match the key saveWordReport writes, or saved edits would not be found.
            String fileName = "data_" + projectID + "_" + businessReportRevisionId + ".doc";

            FileStoreFacade fileStoreFacade = (FileStoreFacade) SpringContextUtil.getApplicationContext().getBean("fileStoreFacade");
            ServletOutputStream wordOutStream = resp.getOutputStream();

            // When the file already exists, it is left untouched so saved edits are not replaced
            // by the template.
            if (fileStoreFacade.isExit("/" + ftpPath + "/" + fileName, configName)) {
            } else {
                // try-with-resources closes the layout stream once the upload has finished.
                try (InputStream tempInStream=reportPubService.getReportRevisionLayoutStream(businessReportRevisionId)) {
                    fileStoreFacade.uploadFile(ftpPath + "/data_" + projectID + "_" + businessReportRevisionId + ".doc", tempInStream, configName);
                }
            }
            // Streams the stored file straight into the response body, whether it was just seeded
            // or already existed.
            fileStoreFacade.downLoadFile("/" + ftpPath + "/" + fileName, wordOutStream, configName);

        } catch (Exception e) {
            // Any checked or runtime failure is rethrown unchecked, keeping the original message
            // and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @RequestMapping("/reportXmlData")
    public void reportXmlData(HttpServletRequest req, HttpServletResponse resp, @RequestParam("projectID") int projectID) throws IOException {
        // On any exception from the service, the literal text "error" is written instead, so
        // callers must check the body rather than the status.
        String xml = null;
        try {
            xml = projectReportService.getReportDataXmlById(projectID);
        } catch (Exception e) {
            xml = "error";
        }
        write(resp, xml);
    }

}
