/*
 * Simulates a VIM's image library in memory, with one static image list per VIM, keyed by the
 * VIM's oid. addImage, updateImage and copyImageToVim all go through updateLibrary. It drops any
 * cached image with the same name, keeps that image's id or makes a new one, and appends an entry
 * stamped with the VIM's oid and URL. Each of these calls then writes a job log message whose
 * parameters are joined by pipes. resolveImageId and getImageList read the same lists, and
 * removeImage deletes an entry by image id. saveImageToDisk checks the target path and writes the
 * image to it as JSON.
 */
package com.obviro.nfv.test.vim;

import com.obviro.common.binder.Inject;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.domain.image.VimImageImpl;
import com.obviro.rest.util.ObjectMapperSingleton;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Test VIM image manager that keeps images in an in-memory cache per VIM.
 *
 */
@SuppressWarnings("rawtypes")
public class VimImageManager implements IVimImageManager {

	/**
	 * Job that every Jobs.log call is written against; it stays null until setJobId is called.
	 */
	private String jobId = null;
	
	private static Logger log4j = Logger.getLogger(VimImageManager.class);	
	
	/**
	 * Static, so all instances share the image lists, keyed by VIM oid. Concurrent, as the image
	 * runners of several VIMs add their lists at once.
	 */
	private static Map<String, List<VimImage>> imageCache = Maps.newConcurrentMap();
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.INFVIManager#setJobId(java.lang.String)
	 */
	@Override
	@Inject
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#resolveImageId(com.obviro.rest.nfv.api.record.VIM, java.lang.String)
	 */
	@Override
	public String resolveImageId(VIM vim, String imageName) {
		
		// Requires a non-null vim, because its oid is the cache key.
		String key = vim.getOid();		
		
		List<VimImage> images = imageCache.get(key);
		// Returns null when the VIM has no list, or an empty one, or no name matches. The
		// comparison ignores case and the first match wins, while updateLibrary matches names
		// exactly, so names differing only in case can both be cached.
		if (CollectionUtils.isNotEmpty(images)) {
			for (VimImage i : images) {	
				if (i.getName().equalsIgnoreCase(imageName)) {					
					return i.getImageId();				
				}
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#getImageList(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public List<VimImage> getImageList(VIM vim) {

		String key = vim.getOid();		
		
		List<VimImage> images = imageCache.get(key);
		// The empty list is registered before it is returned, so the caller gets the live cached
		// list, and anything it adds shows up in later lookups.
		if(images == null) {
			images = Lists.newArrayList();
			imageCache.put(key, images);			
		}
		
		return images;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#copyImageToVim(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.image.VimImage, com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public VimImage copyImageToVim(VIM source, VimImage image, VIM destination) throws Exception {	
		
		// The image is stored under the destination VIM; the source is only used for its URL in
		// the log parameters.
		VimImage copy = updateLibrary(destination, image);
		
		String params = String.format("%s|%s|%s", image.getName(), copy.getImageId(), source.getUrl(), destination.getUrl());
		Jobs.log(this.jobId, 2, "openstack.nfv", 64, params, null);
		
		copy.toBuilder().status(VimImageStatus.ACTIVE);		
		
		return copy;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#addImage(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.image.VimImage)
	 */
	@Override
	public boolean addImage(VIM vim, VimImage image) throws Exception {
		
		// updateLibrary keeps the id of a cached image with the same name, so adding an existing
		// name again reuses its id instead of creating a duplicate.
		VimImage copy = updateLibrary(vim, image);
		
		String params = String.format("%s|%s|%s", image.getName(), copy.getImageId(), vim.getUrl());
		Jobs.log(this.jobId, 2, "openstack.nfv", 61, params, null);
		
		image.toBuilder().imageId(copy.getImageId()).checksum(copy.getChecksum()).status(VimImageStatus.ACTIVE);		

		// Returns true in every case; failures can only surface as exceptions.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#updateImage(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.image.VimImage)
	 */
	@Override
	public boolean updateImage(VIM vim, VimImage image) throws Exception {
		// Behaves the same as addImage on the cache: an unknown name is added with a new id, and a
		// known name is replaced but keeps its id.
		VimImage copy = updateLibrary(vim, image);
		
		String params = String.format("%s|%s|%s", image.getName(), copy.getImageId(), vim.getUrl());
		Jobs.log(this.jobId, 2, "openstack.nfv", 62, params, null);		
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#removeImage(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.image.VimImage)
	 */
	@Override
	public boolean removeImage(VIM vim, VimImage image) throws Exception {
		
		boolean found = false;

		String key = vim.getOid();	
		
		// When the VIM has no list, nothing is removed, but the log message is still written.
		List<VimImage> imageList = imageCache.get(key);
		
		String imageId = image.getImageId();
		
		if (imageList != null) {
			
			Iterator<VimImage> iter = imageList.iterator();
			VimImage i;
			while (iter.hasNext()) {
				i = iter.next();

				// Matches on image id and removes only the first hit. Entries added through
				// updateLibrary always carry a generated or inherited id.
				if (i.getImageId().equals(imageId)) {
					iter.remove();
					found = true;
					break;
				}
			}
		}
		
		String params = String.format("%s|%s|%s", image.getName(), imageId, vim.getUrl());
		Jobs.log(this.jobId, 2, "openstack.nfv", 63, params, null);
		
		// Returns true whether or not a cached image was removed.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimImageManager#saveImageToDisk(com.obviro.rest.nfv.api.record.VIM, com.obviro.rest.nfv.api.image.VimImage, java.lang.String)
	 */
	@Override
	public boolean saveImageToDisk(VIM vim, VimImage image, String filePath) throws Exception {
		
		image.getImageId();
		String imageName = image.getName();
		
		// Checks run in order: a failing absolute path, then an existing path that is not a
		// regular file, then an existing file that cannot be written. Each check logs its own
		// message code and throws it as an OWUserException.
		File file = new File(filePath);
		
		try {
			file.getAbsolutePath();			
		} catch (Exception e) {
			String params = filePath;
			Jobs.log(this.jobId, 4, "openstack.nfv", 73, params, null);
			throw new OWUserException(73, "openstack.nfv", new String[] { params });
		}
		
		if (file.exists() && !file.isFile()) {
			String params = filePath;
			Jobs.log(this.jobId, 4, "openstack.nfv", 71, params, null);
			throw new OWUserException(71, "openstack.nfv", new String[] { params });
		}

		if (file.exists() && !file.canWrite()) {
			String params = filePath;
			Jobs.log(this.jobId, 4, "openstack.nfv", 72, params, null);
			throw new OWUserException(72, "openstack.nfv", new String[] { params });
		}
		
		try {
			// Serializes the image with the mapper context for VimImageImpl and copies the JSON to
			// the file through an 8 KB buffer, replacing any existing content.
			String json = ObjectMapperSingleton.getContext(VimImageImpl.class).writer().writeValueAsString(image);			
			InputStream inputStream = IOUtils.toInputStream(json);		
			
			OutputStream outStream = new FileOutputStream(new File(filePath));
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
			
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outStream);
			
			String params = String.format("%s|%s|%s", imageName, vim.getUrl(), filePath);
			Jobs.log(this.jobId, 2, "openstack.nfv", 60, params, null);
		} catch (Exception e) {
			String params = filePath;
			Jobs.log(this.jobId, 4, "openstack.nfv", 72, params, e.getMessage());
			throw new OWUserException(72, "openstack.nfv", new String[] { params });
		}	

		return true;
	}

	/**
	 * Gets the container formats.
	 *
	 * @return the container formats
	 */
	@Override
	public Set<String> getContainerFormats() {
		 // A new set is built on each call, so a caller that changes the returned set does not
		 // affect later calls.
		 Set<String> formats = Sets.newHashSet( "BARE", "OVF", "AKI", "ARI", "AMI", "UNRECOGNIZED");		
		return formats;
	}
	
	/**
	 * Gets the disk formats.
	 *
	 * @return the disk formats
	 */
	@Override
	public Set<String> getDiskFormats() {		
		 Set<String> formats = Sets.newHashSet("RAW", "VHD", "VMDK",  "VDI", "ISO", "QCOW2", "AKI", "ARI", "AMI", "UNRECOGNIZED");		
		return formats;
	}

	/**
	 * Shared by add, update and copy: it makes sure the VIM has a list, then swaps out any
	 * same-named entry while keeping its id.
	 */
	private VimImage updateLibrary(VIM vim, VimImage image) {
		
		String key = vim.getOid();		
		
		List<VimImage> imageList = imageCache.get(key);
		if(imageList == null) {
			imageList = Lists.newArrayList();
			imageCache.put(key, imageList);
		}
	
		// Replace any cached image of the same name, keeping its id
		Iterator<VimImage> iter = imageList.iterator();
		VimImage i;
		String imageId = null;
		// Every entry with this exact name is removed, and the id of the last one removed is kept.
		// For example, with a cached "img" under id x, adding "img" again removes the old entry
		// and appends a new one under x.
		while (iter.hasNext()) {
			i = iter.next();
	
			if (i.getName().equals(image.getName())) {
				imageId = i.getImageId();	
				iter.remove();
			}
		}
		
		// A name with no cached match gets a newly generated id.
		if(imageId == null) {
			imageId = NFVUtil.generateUUID();
		}
		
		// Stamps the result of Functions.copyVimImage with the chosen id, ACTIVE status and the
		// VIM's oid and URL; that stamped result is what callers read back.
		VimImage copy = ((VimImage) Functions.copyVimImage.apply(image)).toBuilder()
						.imageId(imageId)
						.status(VimImageStatus.ACTIVE) 
						.vimId(vim.getOid())
						.vimUrl(vim.getUrl()).build();
		
		// Appended at the end, so the most recently stored image is last in the list.
		imageList.add(copy);
	
		return copy;
	}
}
