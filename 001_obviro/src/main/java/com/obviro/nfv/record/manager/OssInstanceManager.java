/*
 * Provides create, read, update, delete and lookup operations for OSS instances, turning persisted
 * OssBean objects into OssInstance pojos through BeanFunctions. Lookups by id try repository.get
 * first and then findByUuid with the same string. The read methods catch exceptions and return
 * null, and they close the persistence context in a finally block. create and update open an audit
 * job through createJob, commit a unit of work, write an audit entry and then close the job as
 * succeeded or failed. delete removes the constraints for the given id before the OSS bean and
 * commits both together.
 */
package com.obviro.nfv.record.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.record.IOssRepository;
import com.obviro.nfv.record.interfaces.IOssInstanceManager;
import com.obviro.nfv.record.inventory.OssBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.record.inventory.persistence.OssRepository;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.google.common.collect.Lists;

import java.util.List;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class OssInstanceManager implements IOssInstanceManager {

  private static Logger log4j = Logger.getLogger( OssInstanceManager.class );
  /**
   * Read by createJob: when it is non-null, new jobs become child jobs of it instead of new root
   * jobs.
   */
  private String jobId;


  @Override
  public List<OssInstance> getAll()
      throws Exception {

    try {
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );
      List<OssBean> beans = repository.find();
      List<OssInstance> OssList = Lists.newArrayList();

      // A null repository result gives null, but an empty result gives an empty list.
      if ( beans == null ) return null;

      for ( OssBean bean : beans ) {
        OssInstance Oss = BeanFunctions.ossToPojo.apply( bean );
        OssList.add( Oss );
      }

      return OssList;
    } catch ( Exception e ) {
      e.printStackTrace();
      return null;
    }
    finally {
      // Runs on success and on failure, so the context is closed even when the method returns null
      // from the catch block.
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  @Override
  public OssInstance get( String uuid )
      throws Exception {

    try {
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );
      // The argument is first tried as the repository key and, if nothing is found, as a UUID.
      OssBean bean = (OssBean) repository.get( uuid );
      if ( bean == null )
        bean = repository.findByUuid( uuid );

      if ( bean == null )
        return null;
      else {
        OssInstance Oss = BeanFunctions.ossToPojo.apply( bean );
        return Oss;
      }

    } catch ( Exception e ) {
      // Any exception is logged and becomes null, so a caller cannot tell a failed lookup from a
      // missing record.
      log4j.warn( "Failed to retrieve OSS instance for id: " + uuid, e );
      return null;
    }
    finally {
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  @Override
  public OssInstance create( OssInstance ossInstance )
      throws Exception {

    // Declared before the try so the catch blocks can close the job. It is still null if the
    // failure happens before createJob returns, and createJob itself returns null on any error.
    String jobId = null;
    try {
      IUnitOfWork uow = (IUnitOfWork) Factory.getInstance( IUnitOfWork.class );
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );

      // Message number 1200 is used for both the job description and the audit entry below.
      jobId = createJob( 1200 );

      OssBean bean = BeanFunctions.ossToBean.apply( ossInstance );

      // An incoming instance without a UUID gets one before it is stored.
      if ( bean.getUuid() == null )
        bean.assignUuid();

      // The returned pojo is built from the bean before the bean is added and committed.
      OssInstance oss = BeanFunctions.ossToPojo.apply( bean );
      repository.add( bean );
      uow.commit();

      // The audit entry refers to the bean's oid and is written only after the commit succeeds.
      RCJobUtil.logAudit( 1200, new OWOID( bean.getOid() ), jobId, "NFV" );
      Jobs.close( jobId, true );
      return oss;

    } catch ( ConstraintViolationException e ) {
      // A constraint violation closes the job as failed and becomes a 400-style
      // BadRequestException that names the conflicting URL.
      Jobs.close( jobId, false );
      throw new BadRequestException(
          "Duplicate object error! Already have Oss registered at url " + ossInstance.getUrl() );
    } catch ( Exception e ) {
      // Other failures are logged, the job is closed as failed, and the exception is rethrown
      // unchanged.
      log4j.warn( "Failed to create OSS instance... ", e );
      Jobs.close( jobId, false );
      throw e;
    }
    finally {
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  @Override
  public OssInstance update( String id, OssInstance ossInstance )
      throws Exception {

    String jobId = null;
    try {
      IUnitOfWork uow = (IUnitOfWork) Factory.getInstance( IUnitOfWork.class );
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );

      OssBean bean = (OssBean) repository.get( id );
      if ( bean == null )
        bean = repository.findByUuid( id );

      // The job is created before the not-found check, so a missing record still produces a job,
      // which the WebApplicationException handler closes as failed.
      jobId = createJob( 1201 );
      if ( bean == null )
        throw new WebApplicationException( Response.Status.NOT_FOUND );

      // updateBean applies the incoming values to the found bean, and the result is added again
      // and committed.
      bean = OssRepository.updateBean( bean, ossInstance );
      repository.add( bean );
      uow.commit();

      RCJobUtil.logAudit( 1201, new OWOID( bean.getOid() ), jobId, "NFV" );
      Jobs.close( jobId, true );
      return BeanFunctions.ossToPojo.apply( bean );
    } catch ( WebApplicationException e ) {
      Jobs.close( jobId, false );
      throw e;
    } catch ( Exception e ) {
      Jobs.close( jobId, false );
      log4j.warn( "Failed to update oss:", e );
      return null;
    }
    finally {
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  @Override
  public boolean delete( String uuid )
      throws Exception {

    // This method has no exception handling, so repository or commit errors reach the caller
    // directly.
    IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
        .getInstance( IClosablePersistenceContext.class );
    IUnitOfWork uow = (IUnitOfWork) Factory.getInstance( IUnitOfWork.class );
    IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );

    OssBean bean = (OssBean) repository.get( uuid );
    if ( bean == null )
      bean = repository.findByUuid( uuid );

    if ( bean != null ) {
      IConstraintRepository constraintRepository = (IConstraintRepository) Factory
          .getInstance( IConstraintRepository.class );
      // Constraints are removed by the argument string as given, not by the bean's own id. Both
      // removals go into the single commit below.
      constraintRepository.removeByParentId( uuid );
      repository.remove( bean );
      uow.commit();

    }
    context.close();
    // True only when a matching record was found and removed.
    return (bean != null);
  }

  @Override
  public List<OssInstance> findByVendor( String vendor ) {

    try {
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );
      List<OssBean> beans = repository.findByVendor( vendor );
      List<OssInstance> ossList = Lists.newArrayList();

      if ( beans == null ) return null;

      for ( OssBean bean : beans ) {
        OssInstance oss = BeanFunctions.ossToPojo.apply( bean );
        ossList.add( oss );
      }

      return ossList;
    } catch ( Exception e ) {
      log4j.warn( "Failed to retrieve oss for vendor: " + vendor, e );
      return null;
    }
    finally {
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  @Override
  public OssInstance findByLogin( String login ) {

    try {
      IOssRepository repository = (IOssRepository) Factory.getInstance( IOssRepository.class );
      List<OssBean> beans = repository.findByLoginAccount( login );

      // Null unless exactly one bean matches: zero matches and two or more matches both give null.
      if ( beans == null || beans.size() != 1 ) return null;

      OssBean bean = beans.get( 0 );
      OssInstance oss = BeanFunctions.ossToPojo.apply( bean );
      return oss;

    } catch ( Exception e ) {
      log4j.warn( "Failed to retrieve oss for login: " + login, e );
      return null;
    }
    finally {
      IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
          .getInstance( IClosablePersistenceContext.class );
      context.close();

    }
  }

  /**
   * Gets the job description for messageNumber from the NFV_AUDIT catalog. It returns a child job
   * of the jobId field when that is set, and otherwise a root job under "NFV-OSS". Any exception
   * gives null, which callers then pass on to Jobs.close and logAudit.
   */
  private String createJob( int messageNumber ) {

    try {
      String description = OWMSGQuery.fetchMessage( "NFV_AUDIT", messageNumber );
      if ( jobId != null ) {
        String childJob = RCJobUtil.createChildJob( jobId, description );
        return childJob;
      } else {
        // This local jobId hides the field of the same name.
        String jobId = RCJobUtil.createRootJob( "NFV-OSS", description, null );
        return jobId;
      }

    } catch ( Exception e ) {
      return null;
    }
  }
}
