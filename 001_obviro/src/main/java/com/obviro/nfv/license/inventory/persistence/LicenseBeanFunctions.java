/*
 * Holds static IFunction constants that turn license beans into REST POJOs, plus one function for
 * the reverse direction for license records. accountToPojo and descriptorToPojo both convert data
 * values through BeanFunctions.dataValueToPojo. The account converter lists its descriptors only
 * as LicenseInfo through infoToPojo. The descriptor converter embeds its whole account through
 * accountToPojo. Because infoToPojo never reads the account, converting a descriptor goes to its
 * account and stops there, without looping back. licenseRecordToBean copies only identity, name,
 * description and status.
 */
package com.obviro.nfv.license.inventory.persistence;

import com.obviro.common.function.IFunction;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.license.inventory.LicenseAccountBean;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseBuilders;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Translation functions between license beans and POJOs.
 */
public interface LicenseBeanFunctions {
    public static Logger log4j = Logger.getLogger(LicenseBeanFunctions.class);

    public static IFunction<LicenseAccountBean, LicenseAccount> accountToPojo = new IFunction<LicenseAccountBean, LicenseAccount>() {
        @Override
        public LicenseAccount apply(LicenseAccountBean bean) {
            // Null data values become an empty set, never null, in the POJO.
            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null) {
                for (DataValueBean b : valueBeans) {
                    dataValues.add(BeanFunctions.dataValueToPojo.apply(b));
                }
            }
            Set<LicenseDescriptorBean> descriptorBeans = bean.getLicenseDescriptors();
            // With no descriptors the account gets an empty type list. Otherwise the list is
            // sorted by LicenseInfo's natural ordering, so the order no longer follows the set's
            // iteration.
            List<LicenseInfo> licenseTypes = Lists.newArrayList();
            if (descriptorBeans != null) {
                for (LicenseDescriptorBean d : descriptorBeans) {
                    LicenseInfo info = infoToPojo.apply(d);
                    licenseTypes.add(info);
                }
                Collections.sort(licenseTypes);
            }
            // Copies every scalar account field, including the password and the created and
            // updated stamps.
            return LicenseBuilders.account().oid(bean.getOid()).uuid(bean.getUuid()).name(bean.getName())
                      .description(bean.getDescription()).accountId(bean.getAccountId()).user(bean.getUser())
                      .password(bean.getPassword()).provider(bean.getProvider()).created(bean.getCreated())
                      .updated(bean.getUpdated()).dataValues(dataValues).licenseTypes(licenseTypes).build();
        }
    };

    public static IFunction<LicenseDescriptorBean, LicenseDescriptor> descriptorToPojo = 
              new IFunction<LicenseDescriptorBean, LicenseDescriptor>() {
        @Override
        public LicenseDescriptor apply(LicenseDescriptorBean bean) {
            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null) {
                for (DataValueBean b : valueBeans) {
                    dataValues.add(BeanFunctions.dataValueToPojo.apply(b));
                }
            }
            // A descriptor with no account keeps a null account in the POJO.
            LicenseAccountBean accountBean = bean.getAccount();
            LicenseAccount account = null;
            if (accountBean != null) {
                account = accountToPojo.apply(accountBean);
            }
            return LicenseBuilders.descriptor().oid(bean.getOid()).uuid(bean.getUuid()).name(bean.getName())
                      .description(bean.getDescription()).vendor(bean.getVendor()).version(bean.getVersion())
                      .foreignId(bean.getForeignId()).type(bean.getType()).total(bean.getTotal())
                      .free(bean.getFree()).used(bean.getUsed()).lowThreshold(bean.getLowThreshold())
                      .enabled(bean.isEnabled()).created(bean.getCreated()).updated(bean.getUpdated())
                      .provider(bean.getProvider()).source(bean.getSource())
                      .expirationPolicy(bean.getExpirationPolicy()).releasePolicy(bean.getReleasePolicy())
                      .account(account).accountRequired(bean.isAccountRequired()).dataValues(dataValues).build();
        }
    };

    /**
     * Convert a descriptor bean to a POJO representing the minimal information
     * about a descriptor.
     */
    public static IFunction<LicenseDescriptorBean, LicenseInfo> infoToPojo = 
              new IFunction<LicenseDescriptorBean, LicenseInfo>() {
        @Override
        public LicenseInfo apply(LicenseDescriptorBean bean) {
            // Only oid, uuid, name, description, vendor and version are carried. Counts, policies,
            // account and data values are left out.
            return LicenseBuilders.info().oid(bean.getOid()).uuid(bean.getUuid()).name(bean.getName())
                      .description(bean.getDescription()).vendor(bean.getVendor())
                      .version(bean.getVersion()).build();
        }
    };

    public static IFunction<LicenseRecordBean, LicenseRecord> licenseRecordToPojo = 
              new IFunction<LicenseRecordBean, LicenseRecord>() {
        @Override
        public LicenseRecord apply(LicenseRecordBean bean) {
            // Bean getters map to POJO names that differ: getCustomerOid to customerId,
            // getIssueDate to issued, getActivationDate to activated, getExpirationDate to
            // expires, and getReleaseDate to released.
            return LicenseBuilders.instance().oid(bean.getOid()).uuid(bean.getUuid()).name(bean.getName())
                      .description(bean.getDescription()).descriptorId(bean.getDescriptorId())
                      .consumer(bean.getConsumer()).customerId(bean.getCustomerOid()).vendor(bean.getVendor())
                      .created(bean.getCreated()).updated(bean.getUpdated()).issued(bean.getIssueDate())
                      .activated(bean.getActivationDate()).expires(bean.getExpirationDate())
                      .released(bean.getReleaseDate()).licenseKey(bean.getLicenseKey())
                      .status(bean.getStatus()).build();
        }
    };
    
    public static IFunction<LicenseRecord, LicenseRecordBean> licenseRecordToBean = 
            new IFunction<LicenseRecord, LicenseRecordBean>() {
        @Override
        public LicenseRecordBean apply(LicenseRecord pojo) {
            // Each call builds a new bean. Only oid, uuid, name, description and status are set,
            // so dates, consumer, vendor and licenseKey stay unset.
            LicenseRecordBean bean = new LicenseRecordBean();
            bean.setOid(pojo.getOid());
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setStatus(pojo.getStatus());
            // A POJO without a UUID gets a generated one.
            if (bean.getUuid() == null) {
                bean.assignUuid();
            }
            return bean;
        }
    };

}
