/*
 * Manages software image records and their per-VIM copies: it validates and saves new images,
 * deploys them to VIMs in parallel, removes them from VIMs, and reconciles stored records with
 * what a VIM reports. Collaborators are looked up through Factory.getInstance. The remove, deploy,
 * manage and download operations run inside a job from createJob and close that job with a success
 * flag. That job is a child of the jobId field when one is set, otherwise a root job. Most saves
 * go through saveSoftwareImage, which saves the bean, rebuilds associations unless importing,
 * commits and closes the persistence context. In deploy, per-VIM work runs as ImageRunner tasks on
 * the provisioning pool, and the results are merged into the image's VIM members only after the
 * pool finishes.
 */
package com.obviro.nfv.image.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.mbeans.ProvisionThreadPoolMBean;
import com.obviro.nfv.domain.model.image.ISoftwareImageRepository;
import com.obviro.nfv.domain.model.image.IVimImageRepository;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.image.inventory.SoftwareImageBean;
import com.obviro.nfv.image.inventory.VimImageBean;
import com.obviro.nfv.image.inventory.persistence.ImageBeanFunctions;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.api.image.builders.SoftwareImageBuilder;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SoftwareImageManager implements ISoftwareImageManager {
	private static Logger log4j = Logger.getLogger(SoftwareImageManager.class);
	/**
	 * Parent for every job created through createJob and the job id passed to several audit
	 * entries. While it is null or empty, createJob starts root jobs instead of child jobs.
	 */
	private String jobId = null;
	
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	@Override
	public SoftwareImage create(SoftwareImage image) throws Exception {
		return create(image, false);
	}
	
	@Override
	public SoftwareImage create(SoftwareImage image, boolean isImport) throws Exception {
		String osName = System.getProperty("os.name");
		String protocol = null;
		String imageUrl = image.getImageUrl();
		
		// Check to see if the URL is a local file or remote...
		if(!StringUtils.isEmpty(imageUrl)) {
			try {
				URL urlObj = new URL(imageUrl);
				protocol = urlObj.getProtocol();
			} catch (MalformedURLException e1) {
				log4j.warn("Image URL is not valid and is malformed: " + imageUrl);
			} catch (Exception e2) {
				log4j.error("Image URL - Convert to URL Object - Unexpected exception occurred: " + e2.getMessage());
			}
		}
		
		// No protocol - try to use the file system to access...
		boolean isUrl = !StringUtils.isEmpty(protocol);
		// The file check runs only on Windows hosts. On any other system, a value that is not a
		// URL is saved without checking the file system.
		if(!isUrl && osName.toLowerCase().startsWith("windows") && !StringUtils.isEmpty(imageUrl)) {
			File file = new File(imageUrl);
			if(!file.exists() || !file.isFile()) {
				throw new OWUserException(10, "com.obviro.nfv.image", new String[]{imageUrl});
			} else {
				if(!file.canRead()) {
					throw new OWUserException(11, "com.obviro.nfv.image", new String[]{imageUrl});
				}
			}
		}
		
		String cloudProvider = image.getCloudProvider();
		
		// Outside the application server these format checks are skipped, and the image is saved
		// with whatever formats it carries.
		if(OWAppServerUtility.isApplicationServer()) {
			// The cloud provider name selects the IVimImageManager implementation. A null result
			// is reported to the user as an unsupported provider.
			IVimImageManager imageMgr = (IVimImageManager)Factory.getInstance(IVimImageManager.class, new Object[]{cloudProvider});
			if(imageMgr==null) {
				throw new OWUserException(20, "com.obviro.nfv.image", new String[]{cloudProvider});
			}

			Set<String> containerFormats = imageMgr.getContainerFormats();
			Set<String> diskFormats = imageMgr.getDiskFormats();
			
			String containerFormat = image.getContainerFormat();
			String diskFormat = image.getDiskFormat();
			
			if(!containerFormats.contains(containerFormat)) {
				throw new OWUserException(21, "com.obviro.nfv.image", new String[]{containerFormat});
			}
			
			if(!diskFormats.contains(diskFormat)) {
				throw new OWUserException(22, "com.obviro.nfv.image", new String[]{diskFormat});
			}
		}
		
		// ---- OK, seems everything is ok up to this point, save the image ----- //
		SoftwareImage savedImage = saveSoftwareImage(image, isImport);
		
		// The audit entry is written after the save so that it carries the oid of the stored
		// image.
		if(OWAppServerUtility.isApplicationServer()) {
			RCJobUtil.logAudit(760, 
					new OWOID(savedImage.getOid()), jobId, 
					"NFV");
		}
		return savedImage;
	}

	@Override
	public boolean remove(String oid) {
		// Create a job to remove
		String localJobId = createJob(jobId, Action.REMOVE);
		// The audit entry is written before the lookup, so it is also recorded for an oid that
		// matches nothing.
		RCJobUtil.logAudit(762, 
				new OWOID(oid), jobId, 
				"NFV");
		
		ISoftwareImageRepository repository = (ISoftwareImageRepository) 
				Factory.getInstance(ISoftwareImageRepository.class);
		
		SoftwareImageBean image = (SoftwareImageBean) repository.get(oid);
		if(image==null) {
			// Try and remove by UUID reference
			image = (SoftwareImageBean)repository.findByUuid(oid);
		}
		if(image!=null) {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			repository.remove(image);
			Associations helper = (Associations) Factory.getInstance(Associations.class);
			helper.delete(image.getOid());
			
			Set<VimImageBean> members = image.getVimMembers();
			for(VimImageBean im : members) {
				helper.delete(im.getOid());
			}
			uow.commit();
			Jobs.close(localJobId, true);
			return true;
		}
		// When neither lookup matches, the job is closed as failed and false is returned.
		Jobs.close(localJobId, false);
		return false;
	}

	@Override
	public List<SoftwareImage> getAll() {
		ISoftwareImageRepository repository = (ISoftwareImageRepository) 
				Factory.getInstance(ISoftwareImageRepository.class);
		List<SoftwareImage> list = Lists.newArrayList();
		List<SoftwareImageBean> images = repository.find();
		for(SoftwareImageBean image : images) {
			SoftwareImage pojo = ImageBeanFunctions.imageToPojo.apply(image);
			((SoftwareImageBuilder) pojo.toBuilder()).vimMembers(null);
			list.add(pojo);
		}
		return list;
	}

	@Override
	public List<SoftwareImage> getProviderImages(String cloudProvider) {
		ISoftwareImageRepository repository = (ISoftwareImageRepository) 
				Factory.getInstance(ISoftwareImageRepository.class);
		List<SoftwareImage> list = Lists.newArrayList();
		List<SoftwareImageBean> images = repository.findByCloudProvider(cloudProvider);
		for(SoftwareImageBean image : images) {
			SoftwareImage pojo = ImageBeanFunctions.imageToPojo.apply(image);
			((SoftwareImageBuilder) pojo.toBuilder()).vimMembers(null);
			list.add(pojo);
		}
		return list;
	}
	
	@Override
	public SoftwareImage get(String oid) {
		ISoftwareImageRepository repository = (ISoftwareImageRepository) 
				Factory.getInstance(ISoftwareImageRepository.class);
		SoftwareImageBean image = (SoftwareImageBean) repository.get(oid);
		if(image==null) {
			// Try and look up by UUID reference
			image = (SoftwareImageBean)repository.findByUuid(oid);
		}
		
		if(image!=null) {
			SoftwareImage pojo = ImageBeanFunctions.imageToPojo.apply(image);
			return pojo;
		}
		return null;
	}

	@Override
	public Set<VimImage> deployImageToAll(String oid) throws Exception {
		SoftwareImage image = get(oid);
		String cloudProvider = image.getCloudProvider();
		IVimInstanceManager vimMgr = (IVimInstanceManager)
				Factory.getInstance(IVimInstanceManager.class);
		List<VIM> vimList = vimMgr.getByCloudProvider(cloudProvider);
		return deploy(image, vimList);
	}

	@Override
	public Set<VimImage> deployImage(String oid, Set<String> vimIds) throws Exception {
		List<VIM> vimList = Lists.newArrayList();
		SoftwareImage image = get(oid);
		if(image==null) {
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		}
		IVimInstanceManager vimMgr = (IVimInstanceManager)
				Factory.getInstance(IVimInstanceManager.class);
		if(vimIds!=null) {
			for(String id : vimIds) {
				VIM vim = vimMgr.get(id);
				if(vim!=null) {
					vimList.add(vim);
				}
			}
		}
		// At least one vim where we can deploy to
		if(vimList.isEmpty()) {
			String message = OWMSGQuery.fetchMessage(
					"com.obviro.nfv.message", 
					367L);
			throw new BadRequestException(message);
		}
		return deploy(image, vimList);
	}

	@Override
	public void removeImage(String oid, Set<String> vimList) throws Exception {
		SoftwareImage image = get(oid);
		if(image==null) {
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		}
		removeImage(image, vimList);
	}
	
	/**
	 * Builds one runner per target VIM and runs the runners on the provisioning pool under one
	 * job. After waiting, it replaces the image's member for each VIM a runner handled with that
	 * runner's result, then saves and notifies. The returned set holds only runner results, so
	 * skipped VIMs are absent. Any exception closes the job as failed and is rethrown.
	 */
	private Set<VimImage> deploy(SoftwareImage image, List<VIM> vimList) throws Exception {
		String localJobId = createJob(jobId, Action.DEPLOY);
		Set<VimImage> changeList = Sets.newHashSet();
		try {
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			
			// An image with no copies yet has null members. The empty set lets the merge below add
			// new entries and be saved.
			Set<VimImage> members = (Set<VimImage>) image.getVimMembers();
			if(members==null) {
				members = Sets.newHashSet();
			}
			
			ProvisionThreadPoolMBean pool = ProvisionThreadPoolMBean.getInstance();
			pool.setPoolSize(5);
			
			VIM source = null;
			boolean isCopy = false;
			VimImage sourceImage = null;
			
			String imageUrl = image.getImageUrl();
			
			// With no image URL, the image must be copied from an existing copy. The first member
			// flagged as master copy becomes the source, and it receives the software image's
			// discovery profile and boot wait time before being copied.
			if(StringUtils.isEmpty(imageUrl)) {
				// No image URL - copy from the master copy on another VIM
				isCopy = true;
				for(VimImage member : members) {
					if(member.isMasterCopy()) {
						source = vimMgr.get(member.getVimId());
						sourceImage = member;
						sourceImage.toBuilder()
								.discoveryProfile(image.getDiscoveryProfileOid())
								.bootWaitTime(image.getBootWaitTime());
						break;
					}
				}
			}
			// With no URL and no master-copy member there is nothing to deploy from, so the whole
			// call fails before any runner is submitted.
			if(isCopy&&source==null) {
				log4j.warn("No image url, and no source image found for deploy...");
				throw new OWUserException("No image url, and no source image found for deploy...");
			}
			
			List<ImageRunner> runList = Lists.newArrayList();
			
			for(VIM vim : vimList) {
				// Check to see if image is already deployed.
				boolean found = false;
				VimImage vimImage = null;
				if(members!=null) {
					for(VimImage member : members) {
						if(member.getVimId().equals(vim.getOid())) {
							found = true;
							vimImage = member;
							break;
						}
					}
				}
				
				// Skip deployment when the image is already on the VIM with the same checksum and active
				if(found && (vimImage!=null&&vimImage.getChecksum()!=null&&vimImage.getChecksum().equals(image.getChecksum()))) {
					if(vimImage.getStatus().equals(VimImageStatus.ACTIVE)) {
						continue;
					}
				}
				
				// A VIM without a member gets a new VimImage built from the software image. In
				// copy mode vimImage is not used, because the runner copies sourceImage instead.
				if(!found&&!isCopy) {
					vimImage = ImageBeanFunctions.softwareImageToVim.apply(image);
				}
				
				if(isCopy) {
					// VIMs are compared by UUID, and the source VIM is never a copy target.
					if(!vim.getUuid().equals(source.getUuid())) {
						ImageRunner runner = new CopyImageRunner(source, sourceImage, vim, localJobId);
						pool.submit(localJobId, runner);
						runList.add(runner);
					}
				} else {
					if(vimImage!=null) {
						// An existing member object is reused with its other fields kept. The
						// target VIM's id and URL and the software image's URL and settings are
						// applied to it before deployment.
						vimImage.toBuilder()
							.vimId(vim.getOid())
							.vimUrl(vim.getUrl())
							.imageUrl(image.getImageUrl())
							.discoveryProfile(image.getDiscoveryProfileOid())
							.bootWaitTime(image.getBootWaitTime());
						ImageRunner runner = new DeployImageRunner(vim, vimImage, localJobId);
						pool.submit(localJobId, runner);
						runList.add(runner);
					}
				}
			}
			
			// Wait until done...
			pool.waitOnJob(localJobId);
			
			// Runner results are merged whether or not the runner succeeded. Success shows up only
			// in each runner's own child job.
			for(ImageRunner runner : runList) {
				VimImage vimImage = runner.getVimImage();
				// Force conversion to a bean and back
				VimImageBean bean = ImageBeanFunctions.vimImageToBean.apply(vimImage);
				vimImage = ImageBeanFunctions.vimImageToPojo.apply(bean);
				
				RCJobUtil.logAudit(763, 
						new OWOID(vimImage.getOid()), localJobId, 
						"NFV");
				
				// Remove the one that matches
				java.util.Iterator<? extends VimImage> iter = members.iterator();
				while(iter.hasNext()) {
					VimImage member = iter.next();
					if(member.getVimId().equals(vimImage.getVimId())) {
						iter.remove();
						break;
					}
				}
				members.add(vimImage);
				changeList.add(vimImage);
			}
			
			// Set the members to the software image and save
			((SoftwareImageBuilder) image.toBuilder()).vimMembers(members);
			
			SoftwareImage savedImage = saveSoftwareImage(image);
			
			// The notification carries the saved image, so it is published only after the save has
			// committed.
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.18.2", localJobId, savedImage);

			Jobs.close(localJobId, true);
		} catch (Exception e) {
			log4j.warn("Failed to queue image deployment:", e);
			Jobs.close(localJobId, false);
			throw e;
		}
		return changeList;
	}

	@Override
	public void removeImageFromAll(String oid) throws Exception {
		SoftwareImage image = get(oid);
		Set<String> idList = Sets.newHashSet();
		Set<VimImage> members = (Set<VimImage>) image.getVimMembers();
		for(VimImage member : members) {
			idList.add(member.getVimId());
		}
		removeImage(image, idList);
	}
	
	/**
	 * Removes the image from each requested VIM that holds a member. A member is dropped only when
	 * the VIM manager reports success, and a failure on one VIM is logged and leaves that member
	 * in place. Afterwards it publishes a notification, closes the job and saves the reduced
	 * member set.
	 */
	private void removeImage(SoftwareImage image, Set<String> vimIdList) throws Exception {
		// Create a child job for this
		String localJobId = createJob(jobId, Action.REMOVE);
		String cloudProvider = image.getCloudProvider();
		Set<VimImage> members = (Set<VimImage>) image.getVimMembers();
		
		IVimImageManager vimImageManager = (IVimImageManager)
				Factory.getInstance(IVimImageManager.class, new Object[]{cloudProvider, localJobId});
		IVimInstanceManager vimMgr = (IVimInstanceManager)
				Factory.getInstance(IVimInstanceManager.class);
		
		// Prefetch the VIMs to remove the image from
		Map<String, VIM> vimMap = Maps.newHashMap();
		// Lookups that throw or return null are skipped. The map is keyed by the VIM's own oid,
		// which is what each member's getVimId is matched against below.
		if(vimIdList!=null) {
			for(String id : vimIdList) {
				try {
					VIM vim = vimMgr.get(id);
					if(vim!=null) {
						vimMap.put(vim.getOid(), vim);
					}
				} catch (Exception e2) {
				}
			}
		}
		// Uses the same message as deployImage, but it is raised as a WebApplicationException with
		// status 400.
		if(vimMap.isEmpty()) {
			String message = OWMSGQuery.fetchMessage(
					"com.obviro.nfv.message", 
					367L);
			throw new WebApplicationException(message, Response.Status.BAD_REQUEST);
		}
		
		if(members!=null) {
			
			java.util.Iterator<VimImage> iter = members.iterator();
			while(iter.hasNext()) {
				VimImage vimImage = iter.next();
				
				// The audit entry is written for every member, including members whose VIM was not
				// requested and which are skipped just below.
				RCJobUtil.logAudit(764,
						new OWOID(vimImage.getOid()), 
						localJobId, "NFV");
				
				try {
					String vimId = vimImage.getVimId();
					if(!vimMap.containsKey(vimId)) {
						continue;
					}
					VIM vim = vimMap.get(vimId);
					boolean success = vimImageManager.removeImage(vim, vimImage);
					if(success) {
						iter.remove();
					}
				} catch (Exception e) {
					log4j.warn("Failed to remove image for vim: " + vimImage.getVimUrl(), e);
				}
			}
			
			((SoftwareImageBuilder) image.toBuilder()).vimMembers(members);
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.18.3", localJobId, image);
			// The job is closed as successful even when some VIM removals failed, and it is closed
			// before the save. A failed save is only logged.
			Jobs.close(localJobId, true);
			
			try {
				saveSoftwareImage(image);
			} catch (Exception e) {
				log4j.warn("Failed to update associations...");
			}
		}
	}

	@Override
	public VimImage addImageToVim(String oid, String vimId) throws Exception {
		// Create a child job for this
		String localJobId = createJob(jobId, Action.DEPLOY);
		
		try {
			SoftwareImage image = get(oid);
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			VIM vim = vimMgr.get(vimId);
			VimImage vimImage = ImageBeanFunctions.softwareImageToVim.apply(image);
			IVimImageManager vimImageManager = (IVimImageManager)
					Factory.getInstance(IVimImageManager.class, new Object[]{vim, localJobId});
			String imageUrl = image.getImageUrl();
			Set<VimImage> members = (Set<VimImage>) image.getVimMembers();
			// If there is no master copy, or the master copy already sits on the target VIM,
			// vimImage stays the one built from the software image. It is added to the members
			// without anything being sent to the VIM.
			if(StringUtils.isEmpty(imageUrl)) {
				log4j.info("Image url empty for  " + image.getName() + "--running copy routine...");
				for(VimImage member : members) {
					if(member.isMasterCopy()) {
						log4j.info("Using vim " + member.getVimUrl() + " as master copy for image...");
						VIM source = vimMgr.get(member.getVimId());
						// Do not copy if source and destination are the same
						if(!source.getUuid().equals(vim.getUuid())) {
							vimImage = vimImageManager.copyImageToVim(source, member, vim);
						}
						break;
					}
				}
			} else {
				vimImageManager.addImage(vim, vimImage);
			}
			// Add the image to the members and save
			members.add(vimImage);
			((SoftwareImageBuilder) image.toBuilder()).vimMembers(members);
			saveSoftwareImage(image);
			Jobs.close(localJobId, true);
			return vimImage;
		} catch (Exception e) {
			log4j.warn("Failed to add image to VIM:", e);
			Jobs.close(localJobId, false);
			throw e;
		}
	}

	@Override
	public void removeImageFromVim(String oid, String vimId) throws Exception {
		// Create a child job for this
		String localJobId = createJob(jobId, Action.REMOVE);
		
		try {
			SoftwareImage image = get(oid);
			Set<VimImage> vimImages = (Set<VimImage>) image.getVimMembers();
			if(vimImages!=null) {
				java.util.Iterator<VimImage> iter = vimImages.iterator();
				boolean found = false;
				while(iter.hasNext()) {
					VimImage vimImage = iter.next();
					if(vimImage.getVimId().equals(vimId)) {
						iter.remove();
						found = true;
						// Attempt to remove the image from the VIM
						try {
							IVimInstanceManager vimMgr = (IVimInstanceManager)
									Factory.getInstance(IVimInstanceManager.class);
							VIM vim = vimMgr.get(vimId);
							IVimImageManager vimImageManager = (IVimImageManager)
									Factory.getInstance(IVimImageManager.class, new Object[]{vim, localJobId});
							vimImageManager.removeImage(vim, vimImage);
						} catch (Exception e) {
							log4j.warn("Failed to remove image:", e);
						}
						break;
					}
				}
				if(found) {
					((SoftwareImageBuilder) image.toBuilder()).vimMembers(vimImages);
					saveSoftwareImage(image);
				}
			}
			Jobs.close(localJobId, true);
		} catch (Exception e) {
			Jobs.close(localJobId, false);
			throw e;
		}
	}
	
	/**
	 * Holds the state for one unit of pool work: the target VIM, the VimImage being deployed or
	 * copied, the parent job id and the outcome. The pool thread writes these fields in run, and
	 * deploy reads them only after waitOnJob returns.
	 */
	private abstract class ImageRunner implements Runnable {
		protected VimImage vimImage = null;
		protected VIM vim = null;
		/**
		 * This shadows the outer jobId, so runner jobs nest under the deploy job rather than under
		 * the manager's job.
		 */
		protected String jobId = null;
		protected boolean success = false;
		
		protected ImageRunner() {
		}
		
		protected VimImage getVimImage() {
			return vimImage;
		}
		
		protected boolean isSuccess() {
			return success;
		}
		
		/**
		 * Creates a child of the deploy job, described by message 365 filled with the image name
		 * and the VIM URL. It reads vimImage and vim, so it must run after the constructor has set
		 * them, as both run methods do.
		 */
		protected String createJob() {
			String description = OWMSGQuery.fetchMessageWithSubstitution(
					"com.obviro.nfv.message", 
					365L, 
					new String[]{vimImage.getName(), vim.getUrl()});
			return Jobs.createChild(jobId, description);
		}
	}

	private class DeployImageRunner extends ImageRunner {
		protected DeployImageRunner(VIM vim, VimImage vimImage, String jobId) {
			super();
			this.jobId = jobId;
			this.vimImage = vimImage;
			this.vim = vim;
		}
		@Override
		public void run() {
			String threadJob = createJob();
			try {
				IVimImageManager vimImageManager = (IVimImageManager)
						Factory.getInstance(IVimImageManager.class, new Object[]{vim, threadJob});
				// A FAILED status on vimImage after addImage overrides a true return value, so
				// success needs both a true return and a status other than FAILED.
				success = vimImageManager.addImage(vim, vimImage);
				if(VimImageStatus.FAILED.equals(vimImage.getStatus())) {
					success = false;
				}
			} catch (Exception e) {
				log4j.warn("Failed to deploy image to vim " + vim.getUrl(), e);
				success = false;
			}
			// Exceptions are caught above, so the child job is closed on every path.
			Jobs.close(threadJob, success);
		}
	}
	
	/**
	 * Copies the master-copy image from the source VIM to one destination VIM. vimImage starts as
	 * the source member and is replaced by the result of the copy.
	 */
	private class CopyImageRunner extends ImageRunner {
		protected VIM source = null;
		protected CopyImageRunner(VIM source, VimImage vimImage, VIM destination, String jobId) {
			super();
			this.jobId = jobId;
			this.vimImage = vimImage;
			this.vim = destination;
			this.source = source;
		}
		@Override
		public void run() {
			String threadJob = createJob();
			try {
				IVimImageManager vimImageManager = (IVimImageManager)
						Factory.getInstance(IVimImageManager.class, new Object[]{vim, threadJob});
				// The replacement is what deploy later reads through getVimImage.
				vimImage = vimImageManager.copyImageToVim(source, vimImage, vim);
				success = !VimImageStatus.FAILED.equals(vimImage.getStatus());
			} catch (Exception e) {
				log4j.warn("Failed to copy image to vim " + vim.getUrl(), e);
				success = false;
			}
			Jobs.close(threadJob, success);
		}
	}
	
	@Override
	public SoftwareImage manageImage(VimImage vimImage) throws Exception {
		String vimId = vimImage.getVimId();
		
		IVimInstanceManager vimMgr = (IVimInstanceManager)
				Factory.getInstance(IVimInstanceManager.class);
		VIM vim = vimMgr.get(vimId);
		String cloudProvider = vim.getCloudProvider();
		
		vimImage.toBuilder().isMasterCopy(true);
		SoftwareImage image = ImageBeanFunctions.vimImageToSoftware.apply(vimImage);
		image.toBuilder().cloudProvider(cloudProvider);

		SoftwareImage savedImage = saveSoftwareImage(image);
		return savedImage;
	}
	
	@Override
	public void manageAll(VIM vim) {
		if(vim==null) {
			return;
		}
		String localJobId = createJob(jobId, Action.MANAGE);

		try {
			IVimImageManager vimImageManager = (IVimImageManager)
					Factory.getInstance(IVimImageManager.class, new Object[]{vim, localJobId});
			List<VimImage> imageList = vimImageManager.getImageList(vim);
			Map<String, VimImage> imageMap = Maps.newHashMap();
			Map<String, VimImage> checksumMap = Maps.newHashMap();
			// Both maps are keyed by reported values. Among reported images with the same
			// checksum, only the last one stays in checksumMap, and a null checksum becomes a null
			// key.
			for(VimImage image : imageList) {
				imageMap.put(image.getImageId(), image);
				checksumMap.put(image.getChecksum(), image);
			}
			
			Set<String> deadImageOids = Sets.newHashSet();
			
			/*
			 * Scan through the list of managed images assigned to the VIM, anything that is 
			 * not on the VIM is collected here so that we know these images were removed...
			 */
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			IVimImageRepository imageRepo =
					(IVimImageRepository) Factory.getInstance(IVimImageRepository.class);
			List<VimImageBean> vimImageBeans = imageRepo.findByVimId(vim.getOid());
			Associations helper = (Associations) Factory.getInstance(Associations.class);
			// Example: the VIM reports image ids a and b, and the repository holds members for a
			// and c. The member for c is dead and its associations are deleted here, while a
			// stays.
			for(VimImageBean imageBean : vimImageBeans) {
				if(!imageMap.containsKey(imageBean.getImageId())) {
					deadImageOids.add(imageBean.getOid());
					helper.delete(imageBean.getOid());
				}
			}
			
			List<VimImage> managedVimImages = Lists.newArrayList();
			
			List<SoftwareImage> softwareImages = getAll();
			for(SoftwareImage softwareImage : softwareImages) {
				
				// getAll returns images without members, so each image is fetched again to see its
				// VIM members.
				SoftwareImage softImage = get(softwareImage.getOid());
				
				Set<VimImage> vimImages = (Set<VimImage>) softImage.getVimMembers();
				if(vimImages==null) {
					vimImages = Sets.newHashSet();
				}
				
				// Look through the list of VIM images and see which ones
				// we haven't processed yet...
				boolean alreadyManaged = false;
				boolean imageRemoved = false;
				boolean isMasterCopy = false;
				if(vimImages!=null) {
					java.util.Iterator<VimImage> imageIter = vimImages.iterator();
					while(imageIter.hasNext()) {
						VimImage im = imageIter.next();
						if(imageMap.containsKey(im.getImageId())) {
							managedVimImages.add(im);
							// Removing the id from imageMap marks the reported image as claimed,
							// so the final loop does not turn it into a new software image.
							imageMap.remove(im.getImageId());
							alreadyManaged = true;
							break;
						} else {
							if(deadImageOids.contains(im.getOid())) {
								imageIter.remove();
								((SoftwareImageBuilder) softImage.toBuilder()).vimMembers(vimImages);
								imageRemoved = true;
								isMasterCopy = im.isMasterCopy();
								break;
							}
						}
					}
				}
				
				// Found images to delete
				if(imageRemoved) {
					// If the removed member held the master-copy flag, the flag passes to
					// whichever member the set's iterator returns first. A software image that
					// lost its last member, which was also the master copy, is deleted through
					// remove. One that lost its last member without it being the master copy is
					// neither saved nor deleted.
					if(!CollectionUtils.isEmpty(softImage.getVimMembers())) {
						if(isMasterCopy) {
							vimImages.iterator().next().toBuilder().isMasterCopy(true);
						}
						saveSoftwareImage(softImage);
					} else {
						// We removed the last image...
						if(isMasterCopy) {
							// If no members and this was the master copy, remove the image record
							remove(softImage.getOid());
						}
					}
					continue;
				} 
				
				if(!alreadyManaged) {
					// Match an unmanaged VIM image to this software image by checksum
					VimImage vimImage = softImage.getChecksum()==null ? null : checksumMap.get(softImage.getChecksum());
					if(vimImage!=null) {
						checksumMap.remove(softImage.getChecksum());
						imageMap.remove(vimImage.getImageId());
						vimImage.toBuilder()
							.discoveryProfile(softImage.getDiscoveryProfileOid())
							.bootWaitTime(softImage.getBootWaitTime())
							.version(softImage.getVersion())
							.build();
						managedVimImages.add(vimImage);
						vimImages.add(vimImage);
						((SoftwareImageBuilder) softImage.toBuilder()).vimMembers(vimImages);
						saveSoftwareImage(softImage);
					}
				}
			}

			String cloudProvider = vim.getCloudProvider();
			
			// The rest of the images we need to create software images and assign them
			for(VimImage image : imageMap.values()) {
				image.toBuilder().isMasterCopy(true);
				SoftwareImage softwareImage = ImageBeanFunctions.vimImageToSoftware.apply(image);
				SoftwareImageBean bean = ImageBeanFunctions.imageToBean.apply(softwareImage);
				softwareImage = ImageBeanFunctions.imageToPojo.apply(bean);
				// The audited oid comes from the bean round trip above and is read before
				// saveSoftwareImage runs.
				RCJobUtil.logAudit(760, 
						new OWOID(softwareImage.getOid()), localJobId, 
						"NFV");
				softwareImage.toBuilder().cloudProvider(cloudProvider);
				SoftwareImage savedImage = saveSoftwareImage(softwareImage);
				log4j.info(String.format("Created new software image %s for vim %s\n", 
						savedImage.getName(), 
						vim.getName()));
			}
			Jobs.close(localJobId, true);
		} catch (Exception e) {
			log4j.error("Failed to import software images from VIM " + vim.getUrl(), e);
			// Failed to import on this vim
			Jobs.close(localJobId, false);
		}
	}
	
	/**
	 * Retrieves the list of images from the cloud.
	 */
	@Override
	public List<VimImage> getCloudImages(String cloudId) throws Exception {
		List<VimImage> list = Lists.newArrayList();
		try {
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			VIM vim = vimMgr.get(cloudId);
			if(vim!=null) {
				IVimImageManager vimImageManager = (IVimImageManager)
						Factory.getInstance(IVimImageManager.class, new Object[]{vim, jobId});
				list = vimImageManager.getImageList(vim);
			}
		} catch (Exception e) {
			log4j.warn("Failed to retrieve image list from vim:", e);
		}
		return list;
	}
	
	@Override
	public VimImage getVimImage(String imageId) {
		try {
			IVimImageRepository repo = (IVimImageRepository)
					 Factory.getInstance(IVimImageRepository.class);
			VimImageBean bean = repo.findByImageId(imageId);
			if(bean==null) {
				return null;
			}
			VimImage image = ImageBeanFunctions.vimImageToPojo.apply(bean);
			return image;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void saveImageToDisk(VimImage vimImage, String filePath) throws Exception {
		// Create a child job for this
		String localJobId = createJob(jobId, Action.DOWNLOAD);
		try {
			RCJobUtil.logAudit(765, 
					new OWOID(vimImage.getOid()), localJobId, 
					"NFV");
			
			if(filePath!=null) {
				File file = new File(filePath);
				if(file.exists()) {
					if(file.isDirectory()) {
						throw new OWUserException(13, 
								"com.obviro.nfv.image", 
								3,
								new String[]{filePath});
					}
					if(!file.canWrite()) {
						throw new OWUserException(12, 
								"com.obviro.nfv.image", 
								3,
								new String[]{filePath});
					}
				}
			}
			
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			VIM vim = vimMgr.get(vimImage.getVimId());
			IVimImageManager vimImageManager = (IVimImageManager)
					Factory.getInstance(IVimImageManager.class, new Object[]{vim, localJobId});
			vimImageManager.saveImageToDisk(vim, vimImage, filePath);

			Jobs.close(localJobId, true);
		} catch (OWUserException e) {
			Jobs.close(localJobId, false);
			throw e;
		} catch (Exception e) {
			log4j.warn("Failed to retrieve image list from vim:", e);
			Jobs.close(localJobId, false);
			throw e;
		}
	}
	
	private SoftwareImage saveSoftwareImage(SoftwareImage image) throws Exception {
		// A normal, non-import save, so the associations are rebuilt.
		return saveSoftwareImage(image, false);
	}
	
	/**
	 * Saves the image and, unless importing, rebuilds the associations to its VIM members, then
	 * commits. The persistence context is closed in finally on both success and failure, and
	 * errors are logged and rethrown. The returned copy is converted from the saved bean, not
	 * taken from the argument.
	 */
	private SoftwareImage saveSoftwareImage(SoftwareImage image, boolean isImport) throws Exception {
		IClosablePersistenceContext context = (IClosablePersistenceContext)
				Factory.getInstance(IClosablePersistenceContext.class);
		SoftwareImage completedImage = null;
		try {
			ISoftwareImageRepository repository = (ISoftwareImageRepository) 
					Factory.getInstance(ISoftwareImageRepository.class);
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			SoftwareImageBean bean = repository.save(image, !isImport);
			if(!isImport) {
				buildAssociations(bean);
			}
			uow.commit();
			
	        completedImage = ImageBeanFunctions.imageToPojo.apply(bean);

		} catch (Exception e) {
			log4j.warn("Failed to save software image record: ", e);
			throw e;
		} finally {
			context.close();
		}
		return completedImage;
	}

	@Override
	public String createJob(String parentJob, Action action) {
		try {
			String description = null;
			switch(action) {
			case DEPLOY:
				description = OWMSGQuery.fetchMessage(
						"com.obviro.nfv.message", 
						360L);
				break;
			case DOWNLOAD:
				description = OWMSGQuery.fetchMessage(
						"com.obviro.nfv.message", 
						361L);
				break;
			case MANAGE:
				description = OWMSGQuery.fetchMessage(
						"com.obviro.nfv.message", 
						362L);
				break;
			case REMOVE:
				description = OWMSGQuery.fetchMessage(
						"com.obviro.nfv.message", 
						363L);
				break;
			default:
				break;
			}
			
			String job = StringUtils.isEmpty(parentJob) ? 
					Jobs.createRoot("NFV-SoftwareImage", description) :
					Jobs.createChild(parentJob, description);
			return job;
		} catch (Exception e) {
			log4j.warn("Failed to create child job for network service event...", e);
			return null;
		}
	}
	
	/**
	 * Rebuilds the associations from scratch. It first deletes the existing associations of the
	 * image and of each member, then links each member to the image and, when the member has a VIM
	 * id, to that VIM. A failure on one member is logged and the remaining members are still
	 * processed.
	 */
	public void buildAssociations(SoftwareImageBean image) {
		Set<VimImageBean> vimImages = image.getVimMembers();
		Associations helper = (Associations)Factory.getInstance(Associations.class);
		/*
		 * Remove any associations we have for this image, then rebuild them
		 * from the image's current VIM members...
		 */
		try {
			helper.delete(image.id());
		} catch (Exception e) {
			log4j.warn("Failed to remove existing image associations...");
		}
		for(VimImageBean vimImage : vimImages) {
			try {
				helper.delete(vimImage.id());
		
				helper.S().create(image.id(), 
						vimImage.id(), 
						"NFV", 
						"SoftwareImage-VimImage");
				
				if(vimImage.getVimId()!=null) {
					helper.S().create(vimImage.getVimId(), 
							vimImage.id(), 
							"NFV", 
							"VIM-VimImage");
				}
			} catch (Exception e) {
				log4j.warn("Failed to build associations for image: " + image.getName(), e);
			}
		}
	}

	@Override
	public void removeVim(String oid) throws Exception {
		// This VIM will have been removed. So we need to remove all the images owned by this VIM...
		IVimImageRepository imageRepository = (IVimImageRepository) 
				Factory.getInstance(IVimImageRepository.class);
		
		List<VimImageBean> imageList = imageRepository.findByVimId(oid);
		if(!CollectionUtils.isEmpty(imageList)) {
			Associations helper = (Associations) 
					Factory.getInstance(Associations.class);
			IUnitOfWork uow = (IUnitOfWork) 
					Factory.getInstance(IUnitOfWork.class);
			ISoftwareImageRepository softwareRepository = (ISoftwareImageRepository)
					Factory.getInstance(ISoftwareImageRepository.class);
			List<SoftwareImageBean> commitList = Lists.newArrayList();
			List<String> deadImages = Lists.newArrayList();
			for(VimImageBean bean : imageList) {
				SoftwareImageBean parent = (SoftwareImageBean) bean.getParent();
				parent.removeVim(bean);
				/*
				 * If this is the master copy - we must move the flag over to the next image
				 * we find on the software image.
				 */
				if(bean.isMasterCopy()) {
					// Example: for an image on VIMs 1 and 2 with the master copy on 1, removing
					// VIM 1 moves the flag to the copy on 2. For an image held only on VIM 1,
					// removing VIM 1 marks the whole image for deletion.
					Set<VimImageBean> members = parent.getVimMembers();
					if(members==null||members.isEmpty()) {
						// This is the last one, remove it
						deadImages.add(parent.getOid());
					} else {
						VimImageBean item = members.iterator().next();
						item.setMasterCopy(true);
					}
				}
				helper.delete(bean.id());
				// A parent is added once per removed member, so it can appear in commitList more
				// than once.
				commitList.add(parent);
			}
			softwareRepository.addAll(commitList);
			uow.commit();
			// Deletion happens after the first commit and works on beans reloaded by oid.
			List<SoftwareImageBean> deleteList = softwareRepository.findByOids(deadImages);
			softwareRepository.remove(deleteList);
			uow.commit();
		}
	}
}
