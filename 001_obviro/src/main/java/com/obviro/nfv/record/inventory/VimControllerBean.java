/*
 * Persists one controller of a VIM with its URL, credentials and priority, and links it to the
 * owning VimBean through the vimOid join column. Its keyValue hashes the owner's oid together with
 * the URL. The key is recomputed whenever setUrl or setVimOid runs, and setVim feeds the owner's
 * oid into that path. Unlike VimBean's key, it has no time part, so the same owner and URL always
 * give the same key.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "vim_controller")
@Table(name = "nfv_vim_controller")
@EntityType("NFV-VimController")
@DSIEntity(entityType = "NFV-VimController", objectClass = "com.obviro.nfv.record.inventory.VimControllerInvObject", category = "NFV Records")
@DSIDefaultPresentation(attrs={"com.obviro.nfv.record.inventory.VimControllerBean_uuid",
							   "com.obviro.nfv.record.inventory.VimControllerBean_name",
							   "com.obviro.nfv.record.inventory.VimControllerBean_description",
							   "com.obviro.nfv.record.inventory.VimControllerBean_priority"}, filter = "string com.obviro.nfv.record.inventory.VimControllerBean_name contains ''")
public class VimControllerBean extends BaseDSIEntity<VimControllerBean> implements IDSIBaseEntity<VimControllerBean>,
		IAggregateRoot<VimControllerBean>, ICommonBean{

	private static final long serialVersionUID = -9112735942628905528L;
	
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;

	// Unique across all controllers and written only by calculateUniqueKey.
	@Column(unique = true, nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;

	// Name, user and password are nullable columns here, though VimControllerInvObject declares
	// them mandatory for its inventory object.
	@DSIAttribute(type = DataType.STRING)
	private String name;
	
	// The URL must be unique across every controller row, not only among one VIM's controllers.
	@Column(unique = true,nullable = false)
	@DSIAttribute(type = DataType.STRING)
	private String url;
	
	@Column(name = "userName")
	@DSIAttribute(type = DataType.STRING)
	private String user;
	
	@DSIAttribute(type = DataType.STRING)
	private String password;
	
	@DSIAttribute(type = DataType.STRING)
	private String description;
	
	@DSIAttribute(type = DataType.INT)
	private int priority = 0;
	
	@ManyToOne
    @JoinColumn(name = "vimOid")
	private VimBean vim;
	
	// Not persisted, so after loading it is null until setVim or setVimOid runs.
	// calculateUniqueKey covers that case by reading the oid from vim.
	@Transient
	private String vimOid;
	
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

	public String getVimOid() {
		return vimOid;
	}
	
	public VimBean getVim() {
		return vim;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(String name) {
		// Leaves keyValue unchanged, since the key depends only on the owner oid and the URL.
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
		calculateUniqueKey();
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	// vim must not be null. Copying its oid runs setVimOid, which recomputes the key, so setUrl
	// and setVim may come in either order and the last call still builds the key from both.
	public void setVim(VimBean vim) {
		this.vim = vim;		
		setVimOid(vim.getOid());
	}
	
	public void setVimOid(String oid){
		this.vimOid = oid;
		calculateUniqueKey();
	}
	
	@Override
	public void assignUuid() {
		this.setUuid(NFVUtil.generateUUID());
	}

	@Override
	public void calculateUniqueKey() {
		// Java string concatenation turns a null owner oid into the text "null", so a key computed
		// before the owner is known differs from the one after setVimOid. No separator is used, so
		// different oid and url pairs with the same joined text share a key.
		String ownerOid = (vimOid == null && vim != null) ? vim.getOid() : vimOid;
		this.keyValue = NFVUtil.generateHashKey(ownerOid + url);
	}


}
