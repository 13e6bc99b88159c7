/*
 * Declares management of software images and their copies on VIMs. It covers creating and removing
 * catalogue images, reading them overall, by provider or straight from a cloud, and spreading an
 * image to chosen VIMs or all VIMs or withdrawing it again. It also covers turning an existing VIM
 * image into a managed one, saving an image to disk, and creating jobs that pair an image with an
 * Action.
 */
package com.obviro.nfv.image.interfaces;

import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.record.VIM;

import java.util.List;
import java.util.Set;

public interface ISoftwareImageManager {
	
	public void setJobId(String jobId);
	SoftwareImage create(SoftwareImage image) throws Exception;
	SoftwareImage create(SoftwareImage image, boolean deploy) throws Exception;
	boolean remove(String imageId);
	List<SoftwareImage> getAll();
	void manageAll(VIM vim);
	List<SoftwareImage> getProviderImages(String providerName);
	List<VimImage> getCloudImages(String vimOid) throws Exception;
	SoftwareImage get(String imgOid);
	VimImage getVimImage(String imgOid);
	Set<VimImage> deployImageToAll(String imageOid) throws Exception;
	Set<VimImage> deployImage(String imageOid, Set<String> vimOids) throws Exception;
	void removeImage(String imageOid, Set<String> vimOids) throws Exception;
	void removeImageFromAll(String imageOid) throws Exception;
	VimImage addImageToVim(String imageOid, String vimOid) throws Exception;
	void removeImageFromVim(String imageOid, String vimOid) throws Exception;
	SoftwareImage manageImage(VimImage vimImage) throws Exception;
	void saveImageToDisk(VimImage vimImage, String outputDir) throws Exception;
	String createJob(String imageOid, Action action) throws Exception;
	void removeVim(String vimInstanceOid) throws Exception;
	 
	/**
	 * The kinds of work that createJob can attach to an image oid.
	 */
	public static enum Action {
		DEPLOY,REMOVE,MANAGE,DOWNLOAD
	}
}
