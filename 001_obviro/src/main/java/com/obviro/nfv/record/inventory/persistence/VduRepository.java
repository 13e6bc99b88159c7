/*
 * Maps VduRecord transfer objects onto VduRecordBean entities, saves them and finds them by uuid,
 * virtualMachineId, vnfId or vimId. List finders return an immutable empty list for null or empty
 * input. findByServerId returns a single bean, or null. save looks up the stored bean by oid,
 * falls back to a new bean, maps the pojo and hands the bean to add. The mapping merges three
 * nested sets through repositories from Factory: data values, VNFC instances and licenses. It then
 * sets each license's back reference, copies the common attributes and copies the plain fields.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.domain.model.record.IVduRepository;
import com.obviro.nfv.domain.model.record.IVnfcInstanceRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.rest.nfv.api.record.VduRecord;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.Restrictions;

public class VduRepository
  extends NvfManoEntityBaseRepository<VduRecordBean, VduRecord>
  implements IVduRepository
{
  // private (static)
  //
  private static Logger log4j = Logger.getLogger( VduRepository.class );

  // public
  //

  @Override
  public List<VduRecordBean> findByIds( List<String> idList ) {
    // Matches the uuid property; ids with no matching row add nothing.
    return CollectionUtils.isEmpty( idList ) ?
           Collections.emptyList() :
           this.findAll( Restrictions.in( "uuid", idList ) );
  }

  @Override
  public VduRecordBean findByServerId( String serverId ) {
    // Returns null instead of an empty list for a null or empty serverId, because the result is a
    // single bean. The serverId is matched against virtualMachineId, which the mapping fills from
    // getVirtualMachineId.
    return serverId == null || serverId.isEmpty() ? null :
           this.find( Restrictions.eq( "virtualMachineId", serverId ) );
  }

  @Override
  public List<VduRecordBean> findByServerIds( List<String> idList ) {
    // Same server-id-to-virtualMachineId mapping as findByServerId, but for many ids at once
    // through an IN restriction.
    return CollectionUtils.isEmpty( idList ) ?
           Collections.emptyList() :
           this.findAll( Restrictions.in( "virtualMachineId", idList ) );
  }

  @Override
  public List<VduRecordBean> findByVnfId( String vnfId ) {
    return vnfId == null || vnfId.isEmpty() ? Collections.emptyList() :
      findAll( Restrictions.eq( "vnfId", vnfId ) );
  }

  @Override
  public List<VduRecordBean> findByVimId( String vimId ) {
    return vimId == null || vimId.isEmpty() ? Collections.emptyList() :
      findAll( Restrictions.eq( "vimId", vimId ) );
  }

  @Override
  public VduRecordBean save( VduRecord pojo ) {
    VduRecordBean vduRecordBean = null;
    // The pojo must be non-null, since getOid is called on it directly.
    if( pojo.getOid() != null ) vduRecordBean = this.findById( pojo.getOid() );
    // Covers both a null oid and an oid whose lookup yields null.
    if( vduRecordBean == null ) vduRecordBean = new VduRecordBean();
    vduRecordBean = updateBeanFromPojo( vduRecordBean, pojo );
    this.add( vduRecordBean );
    return vduRecordBean;
  }

  // protected (override)
  //

  @Override
  protected VduRecordBean updateBeanFromPojo(
    VduRecordBean vduRecordBean,
    VduRecord vduRecord )
  {
    if( vduRecordBean == null ) vduRecordBean = new VduRecordBean();

    IDataValueRepository dataValueRepository = Factory.getInstance( IDataValueRepository.class );
    vduRecordBean.setDataValues( dataValueRepository.updateSet( vduRecordBean.getDataValues(),
                                                               vduRecord.getDataValues() ) );
    IVnfcInstanceRepository vnfcInstanceRepository = Factory.getInstance(
      IVnfcInstanceRepository.class );
    // Each merge passes in the bean's current set and the pojo's set, and stores the returned set
    // back on the bean.
    vduRecordBean.setVnfcInstances( vnfcInstanceRepository.updateSet( vduRecordBean.getVnfcInstances(),
                                                                      vduRecord.getVnfcInstances() ) );

    ILicenseRecordRepository licenseRepository = Factory.getInstance( ILicenseRecordRepository.class );
    vduRecordBean.setLicenses( licenseRepository.updateSet( vduRecordBean.getLicenses(),
                                                           vduRecord.getLicenses() ) );
    // Read back after setLicenses, so the loop covers exactly the set the merge returned.
    Set<LicenseRecordBean> licenseRecords = vduRecordBean.getLicenses();
    if( licenseRecords != null ) {
      // Each license is pointed at this bean so the license side of the relation refers to its
      // owner. If the merge returns null, the loop is skipped.
      for( LicenseRecordBean r : licenseRecords ) {
        r.setVduRecord( vduRecordBean );
      }
    }

    // Common attributes are copied after the nested sets and before the plain fields.
    updateCommonBeanAttributesFromPojo( vduRecordBean, vduRecord );

    vduRecordBean.setOrdinal( vduRecord.getOrdinal() );
    vduRecordBean.setCpuRequired( vduRecord.getCpuRequired() );
    vduRecordBean.setBandwidthRequired( vduRecord.getBandwidthRequired() );
    vduRecordBean.setDiskRequired( vduRecord.getDiskRequired() );
    vduRecordBean.setMemoryRequired( vduRecord.getMemoryRequired() );
    vduRecordBean.setMonitoringParameters( vduRecord.getMonitoringParameters() );
    vduRecordBean.setHighAvailability( vduRecord.getHighAvailability() );
    vduRecordBean.setImage( vduRecord.getImage() );
    vduRecordBean.setImageId( vduRecord.getImageId() );
    vduRecordBean.setFlavorId( vduRecord.getFlavorId() );
    vduRecordBean.setVnfId( vduRecord.getVnfId() );
    vduRecordBean.setIndex( vduRecord.getIndex() );
    vduRecordBean.setCloudId( vduRecord.getCloudId() );
    // The pojo getter is getHostname while the bean setter is setHostName.
    vduRecordBean.setHostName( vduRecord.getHostname() );
    vduRecordBean.setDescriptorId( vduRecord.getDescriptorId() );
    vduRecordBean.setEquipmentOid( vduRecord.getEquipmentOid() );
    vduRecordBean.setServiceOid( vduRecord.getServiceOid() );
    vduRecordBean.setIpAddress( vduRecord.getIpAddress() );
    vduRecordBean.setMonitoringParameters( vduRecord.getMonitoringParameters() );
    vduRecordBean.setStatus( vduRecord.getStatus() );
    vduRecordBean.setVimId( vduRecord.getVimId() );
    // This field feeds the virtualMachineId queries used by findByServerId and findByServerIds.
    vduRecordBean.setVirtualMachineId( vduRecord.getVirtualMachineId() );

    return vduRecordBean;
  }

  public static VduRecordBean updateBean(
    VduRecordBean vduRecordBean,
    VduRecord vduRecord )
  {
    // A throwaway repository is created only to call the protected mapping from a static context.
    VduRepository vduRepository = new VduRepository();

    vduRecordBean = vduRepository.updateBeanFromPojo( vduRecordBean,
                                                      vduRecord );
    return vduRecordBean;
  }
}
