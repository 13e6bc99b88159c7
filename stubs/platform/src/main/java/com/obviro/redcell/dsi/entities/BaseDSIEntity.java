/*
 * Stand-in for the platform's DSI base entity: the mapped superclass of every persistent bean. It holds
 * the OID (the "id" column, assigned when the bean is created: the bean's entity type, "::" and a
 * random hex string, as the platform forms OIDs) and the created and updated times, which are set
 * when the bean is stored.
 */
package com.obviro.redcell.dsi.entities;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IBaseEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.transport.attributes.DataType;

@MappedSuperclass
public abstract class BaseDSIEntity<T> implements IBaseEntity, IDSIBaseEntity<T> {
	@Id
	private String id;

	// Kept when a bean built anew from a REST object replaces the stored row.
	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(updatable = false)
	private Date created;

	@DSIAttribute(type = DataType.DATETIME)
	@Temporal(TemporalType.TIMESTAMP)
	private Date updated;

	@Transient
	private boolean isNew = true;

	protected BaseDSIEntity() {
		EntityType type = getClass().getAnnotation(EntityType.class);
		id = (type != null ? type.value() : getClass().getSimpleName()) + "::"
				+ UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public String getOid() {
		return id;
	}

	/** The OID, as getOid. */
	public String id() {
		return id;
	}

	/** A null OID (a REST object not stored yet) keeps the one assigned at creation. */
	@Override
	public void setOid(String oid) {
		if (oid != null)
			this.id = oid;
	}

	/** True until the bean has been stored or was loaded from the database. */
	public boolean isNew() {
		return isNew;
	}

	public Date getCreated() {
		return created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	@PrePersist
	void beforeInsert() {
		Date now = new Date();
		if (created == null)
			created = now;
		updated = now;
	}

	@PreUpdate
	void beforeUpdate() {
		updated = new Date();
	}

	@PostPersist
	@PostLoad
	void stored() {
		isNew = false;
	}

	/** Beans are the same entity when they have the same OID. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof BaseDSIEntity))
			return false;
		String other = ((BaseDSIEntity<?>) obj).getOid();
		return getOid() == null ? other == null : getOid().equals(other);
	}

	@Override
	public int hashCode() {
		return getOid() == null ? 0 : getOid().hashCode();
	}
}
