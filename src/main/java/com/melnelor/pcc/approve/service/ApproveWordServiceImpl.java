/*
 * Stores and fetches approval documents: WordForApprove records are persisted by baseDao, and the
 * document files go through fileStoreFacade. Upload and delete log any failure and return an empty
 * string or false instead of throwing. downloadWord copies a stored file into a per-user folder
 * under the given temp directory. It uses isInside to reject a login name or file name that leads
 * outside that folder, and copies the local documents instead when the file store fails.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.entity.instance.WordForApprove;
import com.melnelor.pcc.approve.entity.instance.WordForApproveEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

@Component(value = "approveWordService")
public class ApproveWordServiceImpl implements ApproveWordService {
	@Resource
	private HibernateDao baseDao;
	
	@Resource
	protected FileStoreFacade fileStoreFacade; // 文件存储
	
	@Override
	public WordForApprove saveWordForApprove(WordForApprove wordForApprove) {
		return (WordForApprove)baseDao.save(wordForApprove);
	}

	public WordForApprove getWordForApprove(Integer id) {
		return (WordForApprove)baseDao.get(WordForApproveEntity.class, id);
	}

	@Override
	public WordForApprove getWordForApproveByPID(Integer pid) {
		// Returns the first record with the given pid, or null when none matches; if several share
		// a pid, the one returned depends on the query order.
		Criterion criterion = Restrictions.eq("pid", pid);
		List<WordForApprove> list = baseDao.criteria(WordForApproveEntity.class, criterion);
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
	
	
	/**
	 * Returns the file store's result, or an empty string after logging when the upload throws, so
	 * callers must check for an empty result.
	 */
	public String uploadWord(String fullPath, InputStream stream, String configName) {
		try {
			return fileStoreFacade.uploadFile(fullPath, stream, configName);
		} catch (Exception e) {
            Loggers.error(this, e);
            return "";
        }
	}

	/**
	 * 用于客户端-下载文书 word（先从文件服务器下载，失败时复制本地的文书）
	 * @param fullPath 文件服务器上的文件路径
	 * @param realPath 本地文书路径
	 * @param tempPath 操作系统临时目录
	 * @param loginName 登录名
	 * @return 客户端对应本地文件路径
	 */
	@Override
	public String downloadWord(String fullPath, String realPath, String tempPath,String loginName) {
		String fileName = PathUtil.getFileName(fullPath);
		// With tempPath /tmp and login name alice, files land in /tmp/officeFile_/alice.
		String baseDir = tempPath + File.separator + "officeFile_";
		tempPath = baseDir + File.separator + loginName;// 每个用户一个独立文件夹
		// Both checks compare canonical paths, so a login name such as ../x, which resolves beside
		// officeFile_ rather than under it, is rejected before anything is deleted.
		if(!isInside(baseDir, tempPath)){
			throw new IllegalArgumentException("Invalid login name: " + loginName);
		}
		if(!isInside(tempPath, tempPath + File.separator + fileName)){
			throw new IllegalArgumentException("Invalid file name: " + fileName);
		}
		// An empty login name leaves the folder as officeFile_ itself, which isInside accepts as
		// equal to the base, and nothing is deleted in that case or for null.
		if(loginName != null && !loginName.equals("")){
			FileUtil.delFolder(tempPath);// 每次下载前，先删除文件夹
		}
		FileUtil.mkDir(tempPath);
		File file = null;
		try {
			//下载 本地
			file = new File(tempPath + File.separator + fileName);
			// try-with-resources closes the output stream before the path is returned, and also
			// when the download throws.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				//下载 文件服务器的
				fileStoreFacade.downLoadFile(fullPath, fos, "Materials");
			}
			return file.getPath();
		} catch (Exception e) {
            Loggers.error(this, e);
            //下载失败时复制本地文件
            return FileUtil.copyFolderFiles(realPath, tempPath);
        }
	}

	/**
	 * A separator is appended to the base before the prefix test so that /tmp/ab is not taken as
	 * inside /tmp/a. An I/O error while resolving either path counts as outside.
	 */
	private static boolean isInside(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns false after logging when the file store throws.
	 */
	public Boolean deleteWord(String fullPath, String configName) {
		try {
			return fileStoreFacade.delete(fullPath, configName);
		} catch (Exception e) {
            Loggers.error(this, e);
            return false;
        }
	}

}
