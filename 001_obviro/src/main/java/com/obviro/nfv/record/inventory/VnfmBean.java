/*
 * Maps a VNFM registration to the nfv_vnfm table, holding its endpoint url, login, vendor,
 * priority and an eagerly loaded set of constraints, with VnfmInvObject as its inventory object
 * class. Unlike the VNFC record, its unique keyValue is derived from url rather than uuid. setUrl
 * recomputes the key on every change, while assignUuid only sets the uuid.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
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

@Entity(name = "vnfm_instance")
@Table(name = "nfv_vnfm")
@EntityType("NFV-VNFM")
@DSIEntity(entityType = "NFV-VNFM", objectClass = "com.obviro.nfv.record.inventory.VnfmInvObject", props = {
		EntityProp.AUDIT_ACTIVITY }, category = "NFV Records", permission = "NFV:VnfmInstance")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VnfmBean_name",
		"com.obviro.nfv.record.inventory.VnfmBean_description", "com.obviro.nfv.record.inventory.VnfmBean_url" }, filter = "string com.obviro.nfv.record.inventory.VnfmBean_name contains ''")
public class VnfmBean extends BaseDSIEntity<VimBean> implements IAggregateRoot<VnfmBean>, ICommonBean {
	private static final long serialVersionUID = -4601132468195123635L;

	@DSIAttribute(type = DataType.STRING)
	private String uuid;

	// Must stay in step with url, which setUrl handles; setting url any other way leaves this key
	// stale. Because the column is non-null, a record needs its key computed from a url before it
	// is stored.
	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String url;

	// Stored in the userName column. The fields user, password and vendor carry no DSI attribute,
	// so the DSI layer does not expose them.
	@Column(name = "userName")
	private String user;

	private String password;

	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Starts at 0 when no priority is set.
	@DSIAttribute(type = DataType.INT)
	private int priority = 0;

	// LazyCollection FALSE loads the constraints together with the VNFM, and the links sit in the
	// nfv_vnfm_constraints join table. Cascade ALL with orphanRemoval deletes a constraint dropped
	// from the set.
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@LazyCollection(LazyCollectionOption.FALSE)
	@JoinTable(name = "nfv_vnfm_constraints", joinColumns = @JoinColumn(name = "vnfm_id"), inverseJoinColumns = @JoinColumn(name = "constraint_id"))
	private Set<ConstraintBean> constraints;

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public int getPriority() {
		return priority;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getVendor() {
		return vendor;
	}

	public Set<ConstraintBean> getConstraints() {
		return constraints;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	// The key is recalculated right after the field is assigned, because calculateUniqueKey reads
	// url.
	public void setUrl(String url) {
		this.url = url;
		this.calculateUniqueKey();
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setConstraints(Set<ConstraintBean> chars) {
		this.constraints = chars;
	}

	// Leaves keyValue alone, since the key here depends on url, not on uuid.
	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(url);
	}

}
