/*
 * Maps an OSS connection record to the nfv_oss table and exposes its fields to the DSI inventory
 * layer as string attributes. The url is what makes a record unique: setUrl recomputes the hashed
 * keyValue through calculateUniqueKey, and both columns are unique and non-null. Attached data
 * values are owned by the record, load together with it and are stored through a join table. The
 * uuid is filled by assignUuid with a generated identifier.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "oss_instance")
@Table(name = "nfv_oss")
@EntityType("NFV-OSS")
@DSIEntity(entityType = "NFV-OSS", objectClass = "com.obviro.nfv.record.inventory.OssInvObject", props = { EntityProp.AUDIT_ACTIVITY }, category = "NFV Records", permission = "NFV:OssInstance")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.OssBean_name", "com.obviro.nfv.record.inventory.OssBean_description", "com.obviro.nfv.record.inventory.OssBean_url", "com.obviro.nfv.record.inventory.OssBean_userId" }, filter = "string com.obviro.nfv.record.inventory.OssBean_name contains ''")
public class OssBean extends BaseDSIEntity<OssBean> implements IAggregateRoot<OssBean>, ICommonBean {

    private static final long serialVersionUID = -4601132468195123635L;

    @DSIAttribute(type = DataType.STRING)
    private String uuid;

    // Holds NFVUtil.generateHashKey(url) and has no setter, so it changes only through setUrl or
    // calculateUniqueKey; the unique constraint means two records hashing to the same key cannot
    // both be stored.
    @Column(unique = true, nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String keyValue;

    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String ossId;

    // Must be unique and non-null in the database; OssInvObject.validate reports a duplicate
    // before a save is attempted.
    @Column(unique = true, nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String url;

    @DSIAttribute(type = DataType.STRING)
    private String userId;

    // Stored in a column named userName rather than the field name, so queries written in SQL must
    // use that name.
    @Column(name = "userName")
    @DSIAttribute(type = DataType.STRING)
    private String user;

    @DSIAttribute(type = DataType.STRING)
    private String password;

    @DSIAttribute(type = DataType.STRING)
    private String provider;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    // Cascade ALL with orphanRemoval means removing a DataValueBean from this set deletes its row
    // on flush, and LazyCollectionOption.FALSE loads the whole set whenever the OSS record is
    // read.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    @JoinTable(name = "nfv_oss_datavalues", joinColumns = { @JoinColumn(name = "oss_id") }, inverseJoinColumns = { @JoinColumn(name = "constraint_id") })
    private Set<DataValueBean> dataValues;

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOssId() {
        return ossId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return provider;
    }

    public Set<DataValueBean> getDataValues() {
        return dataValues;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // Setting the url also recomputes keyValue, so the key always follows the latest url assigned
    // through this setter.
    public void setUrl(String url) {
        this.url = url;
        calculateUniqueKey();
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    // Goes through setUuid, so any override of setUuid also applies here.
    @Override
    public void assignUuid() {
        this.setUuid(NFVUtil.generateUUID());
    }

    // Uses only url, so calling it before a url is set derives the key from a null url.
    @Override
    public void calculateUniqueKey() {
        this.keyValue = NFVUtil.generateHashKey(url);
    }

    public String getKeyValue() {
        return keyValue;
    }

}
