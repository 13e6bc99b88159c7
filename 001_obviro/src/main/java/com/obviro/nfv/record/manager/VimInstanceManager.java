/*
 * Manages VIM records. It looks them up by several identifiers, filters and ranks them against
 * constraints, and creates, updates and deletes them through the VIM repository and a unit of work
 * that Factory supplies on each call. Repository beans are converted to VIM POJOs and back with
 * BeanFunctions, and each reader first refreshes a bean from the repository when the inherited
 * refresh flag is set. Create and delete each open a job, either as a child of the job set by
 * setJobId or as a new root job, and close it as succeeded or failed; update logs against the set
 * job id directly. Writes also reach an IVimResourceManager: on an application server, create and
 * update validate the connection before creating or updating the VIM's resources, and delete
 * removes them.
 */
package com.obviro.nfv.record.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.record.IVduRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.lifecycle.interfaces.IConstraintEngine;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.util.IntegerSortContainer;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class VimInstanceManager extends BaseNfvRecordManager implements IVimInstanceManager {

    private static Logger log4j = Logger.getLogger( VimInstanceManager.class );

    /**
     * Parent job id supplied by setJobId, and null until then. createJob nests new jobs under it
     * when it is set, and findVim and update pass it on as it is.
     */
    private String jobId = null;

    @Override
    public void setJobId(String id) {
        jobId = id;
    }

    @Override
    public List<VIM> getAll() throws Exception {
        // A null result from find yields an empty list rather than null. Any exception during
        // lookup or conversion is printed, and whatever was collected up to that point is
        // returned.
        List<VIM> vimList = Lists.newArrayList();

        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            List<VimBean> beans = repository.find();

            if ( beans == null ) {
                return vimList;
            }

            for ( VimBean bean : beans ) {
                if ( refresh ) {
                    repository.refresh( bean.getOid() );
                }

                VIM vim = BeanFunctions.vimToPojo.apply( bean );

                vimList.add( vim );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return vimList;
    }

    @Override
    public VIM get(String oid) throws Exception {
        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // The argument is tried in order as oid, uuid, name, exact URL and URL pattern. The
            // first lookup that finds a bean wins.
            VimBean bean = repository.findById( oid );

            if ( bean == null ) {
                // Try to resolve by uuid
                bean = repository.findByUuid(oid);
            }

            if ( bean == null ) {
                // Try to resolve by Name
                bean = repository.findByName( oid );
            }

            if (bean == null) {
                //Not resolved from name.. try URL
                bean = repository.findByUrl( oid );
            }

            if ( bean == null ) {
                //Not resolved from name.. try URL using wildcards
                List<VimBean> beans = repository.findByUrlMatch( oid );
                // Only a single pattern match is accepted. Zero or several matches leave bean
                // null, so the method returns null rather than choose between them.
                if (beans.size() == 1) bean = beans.get(0);
            }

            if ( bean == null ) {
                return null;
            }

            if ( refresh ) {
                repository.refresh( bean.getOid() );
            }

            VIM vim = BeanFunctions.vimToPojo.apply( bean );

            return vim;
        }
        catch ( Exception e ) {
            // Failures are printed and null is returned, so a caller cannot tell an error apart
            // from a VIM that was not found.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<VIM> get(List<String> oids) throws Exception {
        List<VIM> vimList = Lists.newArrayList();

        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // Duplicate oids collapse in the set. The result follows the repository's order, not
            // the order of the input list.
            List<VimBean> beans = repository.findByOids( Sets.newHashSet( oids ) );

            if ( beans == null ) {
                return vimList;
            }

            for ( VimBean bean : beans ) {
                if ( refresh ) {
                    repository.refresh( bean.getOid() );
                }

                VIM vim = BeanFunctions.vimToPojo.apply( bean );

                vimList.add( vim );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return vimList;
    }

    @Override
    public VIM getById(String id) throws Exception {
        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // Resolves by oid, then name, then uuid. This is a different order from get(String),
            // and there is no URL fallback.
            VimBean bean = repository.findById( id );

            if ( bean == null ) {
                bean = repository.findByName( id );
            }

            if ( bean == null ) {
                bean = repository.findByUuid(id); //Try to resolve by uuid
            }

            if ( bean == null ) {
                return null;
            }

            if ( refresh ) {
                repository.refresh( bean.getOid() );
            }

            VIM vim = BeanFunctions.vimToPojo.apply( bean );

            return vim;
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public VIM getByIpAddress(String ipAddress) throws Exception {
        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            String urlPattern = String.format("/%s:", ipAddress);

            List<VimBean> list = repository.findByUrlMatch( urlPattern );

            // A null or empty match list returns null. More than one match also returns null
            // because the address is ambiguous.
            if ( !CollectionUtils.isNotEmpty( list )) return null;
            if ( list.size() != 1 ) return null;

            VimBean bean = list.get(0);

            if ( refresh ) {
                repository.refresh( bean.getOid() );
            }

            VIM vim = BeanFunctions.vimToPojo.apply( bean );
            return vim;
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<VIM> getByCloudProvider(String cloudProvider) throws Exception {
        List<VIM> vimList = Lists.newArrayList();

        try {
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            List<VimBean> beans =
                    repository.findByCloudProvider( cloudProvider );
            if ( beans != null ) {
                for ( VimBean bean : beans ) {
                    if ( refresh ) {
                        repository.refresh( bean.getOid() );
                    }

                    VIM vim = BeanFunctions.vimToPojo.apply( bean );

                    vimList.add( vim );
                }
            }
        }
        catch ( Exception e ) {
            // Unlike the other readers, this one logs a warning instead of printing the stack
            // trace; the VIMs collected so far are still returned.
            log4j.warn( "Error retrieving VIMs by cloudProvider:", e );
        }

        return vimList;
    }

    @Override
    public List<VIM> findVim(Set<Constraint> constraints) {
        try {
            // Matches against every stored VIM. Any failure yields an empty list, so no exception
            // reaches the caller.
            List<VIM> vimList = getAll();
            return findVim( vimList, constraints );
        }
        catch ( Exception e ) {
            return Lists.newArrayList();
        }
    }

    @Override
    public List<VIM> findVim(List<VIM> vimList, Set<Constraint> constraints) {
        List<VIM> returnList = Lists.newArrayList();

        IConstraintEngine engine = Factory.getInstance( IConstraintEngine.class );
        // The engine records its work under the field's job id, which may be null.
        engine.setJobId( jobId );

        for ( VIM vim : vimList ) {
            // Filtering comes first, so only conforming VIMs are scored or ordered below.
            boolean conforms = engine.conforms( vim, constraints );
            if (conforms) returnList.add(vim);
        }

        // Determine if any constraints are Weighted
        boolean isWeighted = false;
        // The constraints count as weighted when at least one weight is above zero. Null or
        // all-zero weights fall through to ordering by priority.
        if (constraints != null) {
            for (Constraint constraint : constraints)
                if (constraint.getWeight() > 0) { isWeighted = true; break; }
        }

        //If requirements are weighted, need to calculate score for each VIM and determine best match
        //(i.e. The Vim with the best (highest) score)
        if (isWeighted) {
            List<IntegerSortContainer<VIM>> list = Lists.newArrayList();
            for ( VIM vim : returnList ) {
                int score = engine.score( vim, constraints );
                list.add( new IntegerSortContainer<VIM>( score, vim ) );
            }

            // Highest score first. For example, scores 3, 7 and 5 give the order 7, 5, 3.
            returnList = IntegerSortContainer.itemListDescending( list );
        } else {
            //Order by priority
            List<IntegerSortContainer<VIM>> list = Lists.newArrayList();
            for ( VIM vim : returnList ) {
                list.add( new IntegerSortContainer<VIM>( vim.getPriority(), vim ));
            }
            // Orders by each VIM's priority through itemList rather than the descending variant
            // used for scores.
            returnList = IntegerSortContainer.itemList( list );
        }

        return returnList;
    }

    @Override
    public VIM create(VIM vim) throws Exception {
        // This local shadows the field. It is null if createJob could not open a job.
        String jobId = createJob( 701 );

        try {
            IUnitOfWork uow = Factory.getInstance( IUnitOfWork.class );
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // Convert POJO to bean
            VimBean bean = BeanFunctions.vimToBean.apply( vim );

            // Validate VIM bean against schema
            try {
                // The validator is built for the bean class and this job. Any validation failure
                // becomes a 400 carrying the validator's message.
                IBeanValidator<VimBean> validator = Factory.getInstance
                        (IBeanValidator.class, new Object[]{VimBean.class, jobId});
                validator.validateNew( bean );
            }
            catch ( Exception e ) {
                throw new BadRequestException( e.getMessage() );
            }

            // Convert back to POJO
            VIM completedVim = BeanFunctions.vimToPojo.apply( bean );

            boolean connected = false;
            // Outside an application server no connection check runs, so connected stays false and
            // no resources or images are created.
            if ( OWAppServerUtility.isApplicationServer() ) {
                // Valid and can communicate with the VIM?
                IVimResourceManager vimMgr = Factory.getInstance( IVimResourceManager.class, new Object[] { completedVim, jobId } );
                if ( vimMgr == null ) {
                    // A null manager means Factory gave none for this VIM. The error message lists
                    // the registered VIM providers, sorted, to show which cloudProvider values
                    // would work.
                    List<String> providers = Lists.newArrayList(RegisteredProviderUtil.vim());
                    Collections.sort(providers);

                    // Duplicate msg 127 to audit
                    Jobs.error("com.obviro.nfv.message", 127, completedVim.getCloudProvider() );

                    String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 128L, providers.toString() );
                    throw new BadRequestException( message );
                }
                try {
                    connected = vimMgr.validate( completedVim );
                } catch ( OWUserException e ) {
                    List<Object> list = Lists.newArrayList();
                    // The substitution list is copied into an Object[] so it can be passed to
                    // Jobs.error as its parameters, and the job records the same message as the
                    // exception.
                    for ( Object obj : e.getSubstList() ) {
                        list.add(obj);
                    }
                    Object[] params = new Object[list.size()];
                    params = list.toArray( params );

                    Jobs.error( jobId, e.getMsgCategory(), e.getMsgNum(), params );
                    throw new BadRequestException( e.getMessage() );
                }

            }

            // The bean is rebuilt from completedVim so that what is persisted matches what was
            // validated against the VIM.
            bean = BeanFunctions.vimToBean.apply( completedVim );
            // Add VIM to database
            repository.add( bean );

            // Save to database before creating vim-resources
            uow.commit();

            if ( OWAppServerUtility.isApplicationServer() ) {
                RCJobUtil.logAudit( 701, new OWOID( bean.getOid() ), jobId, "NFV" );

                try {
                    // Resources and images are created only after a successful connection check.
                    // Failures here are only logged, so the VIM stays committed and the job still
                    // closes as succeeded.
                    if (connected) {
                        // Save server information, flavors, and networks
                        IVimResourceManager vimMgr = Factory.getInstance( IVimResourceManager.class, new Object[] { completedVim, jobId } );
                        vimMgr.createVimResources( completedVim );
                        // Create and upload software images
                        ISoftwareImageManager softwareImageMgr = Factory.getInstance(ISoftwareImageManager.class);
                        softwareImageMgr.setJobId(jobId);
                        softwareImageMgr.manageAll(completedVim);
                    }
                }
                catch (Exception e) { log4j.warn("Failed to create vim resources...", e); }
            }

            INotificationProvider np = Factory.getInstance(INotificationProvider.class);
            // The notification goes out whether or not the server branch ran, and before the job
            // is closed.
            np.createAndPublishNotification("1.3.6.1.4.1.3477.36.16.2", jobId, completedVim);
            Jobs.close(jobId, true);
            return completedVim;
        } catch (ConstraintViolationException e) {
            // The unique constraint was violated by add or commit. The job closes as failed and
            // the 400 names the input's URL and name.
            Jobs.close(jobId, false);
            throw new BadRequestException("Duplicate object error! "+
                                          "Already have VIM registered at url " + vim.getUrl() + " for cloud id " + vim.getName());
        } catch (Exception e) {
            // BadRequestExceptions from validation or a missing provider also land here. The job
            // is closed as failed and the same exception is rethrown.
            Jobs.close(jobId, false);
            throw e;
        }
    }

    @Override
    public VIM update(String id, VIM vim) throws Exception {
        try {
            IUnitOfWork uow = Factory.getInstance( IUnitOfWork.class );
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // Lookup VIM record by id
            VimBean bean = repository.findByUuid(id);
            if ( bean == null ) {
                bean = repository.findById( id );
            }

            if ( bean == null ) {
                // This exception, like any other here, is passed on to the caller.
                throw new WebApplicationException( Response.Status.NOT_FOUND );
            }

            // Copy updatable fields from POJO to bean
            bean.setCloudProvider( vim.getCloudProvider() );
            bean.setDescription( vim.getDescription() );
            bean.setUrl( vim.getUrl() );
            bean.setUser( vim.getUser() );
            bean.setPassword( vim.getPassword() );
            bean.setName( vim.getName() );
            bean.setPriority(vim.getPriority());

            // Constraints are replaced wholesale. The stored set is emptied, or created if it was
            // null, and rebuilt from the POJO, each entry parented to the bean's uuid. A null POJO
            // set leaves the VIM with none.
            Set<ConstraintBean> constraintBeans = bean.getConstraints();
            if (constraintBeans == null) {
                constraintBeans = Sets.newHashSet();
                bean.setConstraints(constraintBeans);
            }
            else
                constraintBeans.clear();
            Set<? extends Constraint> constraints = vim.getConstraints();
            if (constraints != null) {
                for (Constraint c : constraints) {
                    ConstraintBean cb = BeanFunctions.constraintToBean.apply(c);
                    cb.setParentId(bean.getUuid());
                    constraintBeans.add(cb);
                }
            }

            // Built after the field copies so that validation and resource updates see the new URL
            // and credentials.
            VIM updatedVim = BeanFunctions.vimToPojo.apply( bean );

            if ( OWAppServerUtility.isApplicationServer() ) {
                RCJobUtil.logAudit(702, new OWOID(bean.getOid()), jobId, "NFV");

                // Valid and can communicate with the VIM?
                IVimResourceManager vimMgr = Factory.getInstance( IVimResourceManager.class, new Object[] { updatedVim, jobId } );
                boolean connected = false;
                try {
                    // A validation error only downgrades to a job warning. The record below is
                    // still saved with the new values.
                    connected = vimMgr.validate( updatedVim );
                } catch ( OWUserException e ) {
                    List<Object> list = Lists.newArrayList();
                    for ( Object obj : e.getSubstList() ) {
                        list.add(obj);
                    }
                    Object[] params = new Object[list.size()];
                    params = list.toArray( params );

                    // Validation failure only warns; the VIM is still saved
                    Jobs.warn( jobId, e.getMsgCategory(), e.getMsgNum(), params );
                }

                try {
                    // Resources are updated only when validation returned true, and failures are
                    // only logged.
                    if (connected) {
                        // Save server information, flavors, and networks
                        vimMgr.updateVimResources( updatedVim );
                    }
                }
                catch (Exception e) { log4j.warn("Failed to create vim resources...", e); }
            }

            // Saved and committed whether or not the connection check passed. It happens after the
            // resource update, so a commit failure follows any resource changes already made.
            repository.add( bean );
            uow.commit();

            return BeanFunctions.vimToPojo.apply( bean );
        }
        catch ( Exception e ) {
            // Rethrown unchanged. There is no job here to close.
            throw e;
        }
    }

    @Override
    public boolean delete(String id) throws Exception {
        // Opens the job under the message number that also tags the audit record below.
        String jobId = createJob( 703 );

        try {
            IUnitOfWork uow = Factory.getInstance( IUnitOfWork.class );
            IVimRepository repository = Factory.getInstance( IVimRepository.class );

            // Tries get with the id first, then uuid.
            VimBean bean = repository.get( id );
            if ( bean == null ) {
                bean = repository.findByUuid( id );
            }

            if ( bean != null ) {
                VIM vim = BeanFunctions.vimToPojo.apply( bean );

                // Is VIM in use?
                IVduRepository vduRepo = Factory.getInstance( IVduRepository.class );
                // A VIM still referenced by any VDU is not deleted. The job gets status message
                // 126, is completed as failed through RCJobUtil, and the method returns false.
                if ( !vduRepo.findByVimId(vim.getOid()).isEmpty() ) {
                    RCJobUtil.LogJobStatus( jobId, "com.obviro.nfv.message", 5, 126, vim.getName() );
                    RCJobUtil.JobComplete( jobId, false );
                    return false;
                }

                // Audit and notification go out only once the in-use check has passed.
                RCJobUtil.logAudit( 703, new OWOID( bean.getOid() ), jobId, "NFV" );

                INotificationProvider np = Factory.getInstance(INotificationProvider.class);
                // Audit and notification happen before any removal, so they stand even if a later
                // step throws.
                np.createAndPublishNotification("1.3.6.1.4.1.3477.36.16.3", jobId, vim);

                // Remove VIM Resources (servers, networks, flavors)
                IVimResourceManager vimMgr = Factory.getInstance(IVimResourceManager.class, new Object[] { vim, jobId } );
                // The VIM's resources are removed remotely before any local record goes, and
                // without a connection check.
                vimMgr.deleteVimResources( vim );

                // Remove constraints
                IConstraintRepository constraintRepository = Factory.getInstance(IConstraintRepository.class);
                // Constraints are matched on the id argument as the caller gave it.
                constraintRepository.removeByParentId(id);

                // Then remove VIM record
                repository.remove( bean );

                // Remove VimImages related to Vim
                ISoftwareImageManager imageManager = Factory.getInstance(ISoftwareImageManager.class);
                // Images and associations are removed after the record, and all of it is committed
                // together in one unit of work further down.
                imageManager.removeVim(bean.id());

                // Delete all related AdjBeans
                Associations helper = Factory.getInstance( Associations.class );
                helper.delete( bean.id() );
                // Associations are deleted for the capacity bean and for each of its hypervisors
                // as well as for the VIM itself. A null capacity or hypervisor set is skipped.
                VimCapacityBean capacity = bean.getCapacity();
                if (capacity != null) {
                    helper.delete(capacity.id());
                    Set<HypervisorBean> hypervisors = capacity.getHypervisors();
                    if (hypervisors != null) {
                        for (HypervisorBean hypervisor : hypervisors) {
                            helper.delete(hypervisor.id());
                        }
                    }
                }
                uow.commit();
            }
            Jobs.close(jobId, true);
            // An unknown id also closes the job as succeeded and returns false, so false means
            // either not found or still in use.
            return bean != null;
        }
        catch ( Exception e ) {
            Jobs.close(jobId, false);
            throw e;
        }
    }

    @Override
    public boolean deleteAll() throws Exception {
        // Removes only the VIM records, without the resource, constraint, image or association
        // cleanup that delete does, and without a job.
        IUnitOfWork uow = Factory.getInstance( IUnitOfWork.class );
        IVimRepository repository = Factory.getInstance( IVimRepository.class );

        List<VimBean> result = repository.find();
        for ( VimBean v : result ) {
            repository.remove( v );
        }

        uow.commit();

        // One commit covers all removals. The result is true when at least one VIM existed.
        return !result.isEmpty();
    }

    /**
     * The message number picks the job description from NFV_AUDIT. A set field jobId makes the new
     * job its child; otherwise a root "NFV-VIM" job is created. Any failure returns null, and
     * callers carry on with a null job id.
     */
    private String createJob(int messageNumber) {
        try {
            String description = OWMSGQuery.fetchMessage( "NFV_AUDIT", messageNumber );
            if ( jobId != null ) {
                String childJob = RCJobUtil.createChildJob(jobId,description);
                return childJob;
            } else {
                String jobId = RCJobUtil.createRootJob("NFV-VIM",description,null);
                return jobId;
            }
        }
        catch ( Exception e ) {
            return null;
        }
    }

    @Override
    public String getNamespaceId(VIM vim, String namespace) {
        // Plain concatenation with no separator: oid "42" and namespace "ns" give "42ns".
        return vim.getOid() + namespace;
    }
}
