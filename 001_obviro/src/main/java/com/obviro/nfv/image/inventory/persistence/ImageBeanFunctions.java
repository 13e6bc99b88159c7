/*
 * Converts software images and their per-VIM copies between the REST pojo types and the
 * persistence beans, and derives a VIM image from a software image and back. The functions are
 * constants of the interface, so callers use them without an instance. imageToPojo hands each
 * member bean to vimImageToPojo, and imageToBean hands each member pojo to vimImageToBean and then
 * links the result to the new parent bean. Every conversion that produces a bean calls assignUuid
 * when the source had no UUID; the two cross-kind functions build pojos only and touch no bean.
 */
package com.obviro.nfv.image.inventory.persistence;

import com.obviro.common.function.IFunction;
import com.obviro.nfv.image.inventory.SoftwareImageBean;
import com.obviro.nfv.image.inventory.VimImageBean;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.api.image.builders.ImageBuilders;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.log4j.Logger;

public interface ImageBeanFunctions {

    Logger log4j = Logger.getLogger(ImageBeanFunctions.class);
    
    /**
     * Bean to pojo for a whole software image, including its member set; the member pojos get
     * their parent-derived fields from each member bean's own parent reference, not from this
     * bean.
     */
    IFunction<SoftwareImageBean, SoftwareImage> imageToPojo = new IFunction<SoftwareImageBean, SoftwareImage>() {
        @Override
        public SoftwareImage apply(SoftwareImageBean bean) {
            // A null member set on the bean yields an empty, not null, member set on the pojo.
            Set<VimImageBean> vimBeans = bean.getVimMembers();
            Set<VimImage> members = Sets.newHashSet();
            if (vimBeans != null) {
                for (VimImageBean b : vimBeans) {
                    // vimImageToPojo is declared further down, but it is only read when apply
                    // runs, after the interface constants are initialised, so the order of
                    // declarations does not matter here.
                    members.add(vimImageToPojo.apply(b));
                }
            }
            return ImageBuilders.image()
                    .oid(bean.getOid())
                    .uuid(bean.getUuid())
                    .name(bean.getName())
                    .description(bean.getDescription())
                    .cloudProvider(bean.getCloudProvider())
                    .checksum(bean.getChecksum())
                    .containerFormat(bean.getContainerFormat())
                    .diskFormat(bean.getDiskFormat())
                    .imageUrl(bean.getImageUrl())
                    .minDisk(bean.getMinDisk())
                    .minRam(bean.getMinRam())
                    .size(bean.getSize())
                    .sysObjectId(bean.getSysObjectId())
                    .vendor(bean.getVendor())
                    .version(bean.getVersion())
                    .discoveryProfile(bean.getDiscoveryProfile())
                    .bootWaitTime(bean.getBootWaitTime())
                    .vimMembers(members)
                    .build();
        }
    };
    
    /**
     * Pojo to a new, detached bean; it never looks up an existing bean, so the oid is copied as
     * given and the caller decides whether that matches a stored row.
     */
    IFunction<SoftwareImage, SoftwareImageBean> imageToBean = new IFunction<SoftwareImage, SoftwareImageBean>() {
        @Override
        public SoftwareImageBean apply(SoftwareImage pojo) {
            SoftwareImageBean bean = new SoftwareImageBean();
            bean.setOid(pojo.getOid());
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setImageUrl(pojo.getImageUrl());
            bean.setChecksum(pojo.getChecksum());
            bean.setContainerFormat(pojo.getContainerFormat());
            bean.setDiskFormat(pojo.getDiskFormat());
            bean.setMinDisk(pojo.getMinDisk());
            bean.setMinRam(pojo.getMinRam());
            bean.setSize(pojo.getSize());
            bean.setVersion(pojo.getVersion());
            bean.setCloudProvider(pojo.getCloudProvider());
            bean.setVendor(pojo.getVendor());
            bean.setSysObjectId(pojo.getSysObjectId());
            // The pojo exposes the discovery profile as an oid, which the bean stores under its
            // plain discoveryProfile property.
            bean.setDiscoveryProfile(pojo.getDiscoveryProfileOid());
            bean.setBootWaitTime(pojo.getBootWaitTime());
            
            // Runs after the UUID copy so that a UUID supplied by the pojo is kept and a new one
            // is made only when it is null.
            if (bean.getUuid() == null) {
                bean.assignUuid();
            }
            
            Set<VimImageBean> memberBeans = Sets.newHashSet();
            Set<VimImage> members = pojo.getVimMembers();
            if (members != null) {
                for (VimImage entry : members) {
                    VimImageBean vim = vimImageToBean.apply(entry);
                    // vimImageToBean leaves the parent unset, so the back-reference to the owning
                    // image is set here for each member.
                    vim.setParent(bean);
                    if (vim.getUuid() == null) {
                        vim.assignUuid();
                    }
                    // Members collapse into a hash set, so members that are equal under
                    // VimImageBean's equality are stored once.
                    memberBeans.add(vim);
                }
            }
            // The member set given to the bean is never null, only possibly empty.
            bean.setVimMembers(memberBeans);
            return bean;
        }
    };

    /**
     * Bean to pojo for one VIM copy; parentImageId, discoveryProfile and bootWaitTime come from
     * the parent bean. With no parent, the first two are null and bootWaitTime falls back to 60,
     * for example a member converted on its own before being attached.
     */
    IFunction<VimImageBean, VimImage> vimImageToPojo = new IFunction<VimImageBean, VimImage>() {
        @Override
        public VimImage apply(VimImageBean bean) {
            return ImageBuilders.vimImage()
                    .oid(bean.getOid())
                    .uuid(bean.getUuid())
                    .name(bean.getName())
                    .description(bean.getDescription())
                    .vimId(bean.getVimId())
                    .vimUrl(bean.getVimUrl())
                    .version(bean.getVersion())
                    .imageId(bean.getImageId())
                    .imageUrl(bean.getImageUrl())
                    .checksum(bean.getChecksum())
                    .containerFormat(bean.getContainerFormat())
                    .diskFormat(bean.getDiskFormat())
                    .minDisk(bean.getMinDisk())
                    .minRam(bean.getMinRam())
                    .size(bean.getSize())
                    .status(bean.getStatus())
                    .isMasterCopy(bean.isMasterCopy())
                    .parentImageId(bean.getParent() != null ? bean.getParent().getOid() : null)
                    .discoveryProfile(bean.getParent() != null ? bean.getParent().getDiscoveryProfile() : null)
                    .bootWaitTime(bean.getParent() != null ? bean.getParent().getBootWaitTime() : 60)
                    .build();
        }
    };
    
    /**
     * Builds a member bean without a parent; callers that need the link, as imageToBean does, must
     * call setParent afterwards.
     */
    IFunction<VimImage, VimImageBean> vimImageToBean = new IFunction<VimImage, VimImageBean>() {
        @Override
        public VimImageBean apply(VimImage pojo) {
            VimImageBean bean = new VimImageBean();
            bean.setOid(pojo.getOid());
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setVimId(pojo.getVimId());
            bean.setVimUrl(pojo.getVimUrl());
            bean.setChecksum(pojo.getChecksum());
            bean.setContainerFormat(pojo.getContainerFormat());
            bean.setDiskFormat(pojo.getDiskFormat());
            bean.setImageId(pojo.getImageId());
            bean.setImageUrl(pojo.getImageUrl());
            bean.setMinDisk(pojo.getMinDisk());
            bean.setMinRam(pojo.getMinRam());
            bean.setMasterCopy(pojo.isMasterCopy());
            bean.setSize(pojo.getSize());
            bean.setStatus(pojo.getStatus());
            bean.setVersion(pojo.getVersion());
            
            if (bean.getUuid() == null) {
                bean.assignUuid();
            }
            
            return bean;
        }
    };
    
    /**
     * Derives a fresh VIM copy from a software image: no oid, UUID, VIM id or image id is set,
     * status starts as NEW and the copy is marked as not being the master copy.
     */
    IFunction<SoftwareImage, VimImage> softwareImageToVim = new IFunction<SoftwareImage, VimImage>() {
        @Override
        public VimImage apply(SoftwareImage image) {
            return ImageBuilders.vimImage()
                    .name(image.getName())
                    .description(image.getDescription())
                    .version(image.getVersion())
                    .imageUrl(image.getImageUrl())
                    .checksum(image.getChecksum())
                    .containerFormat(image.getContainerFormat())
                    .diskFormat(image.getDiskFormat())
                    .minDisk(image.getMinDisk())
                    .minRam(image.getMinRam())
                    .size(image.getSize())
                    .status(VimImageStatus.NEW)
                    .isMasterCopy(false)
                    .discoveryProfile(image.getDiscoveryProfileOid())
                    .bootWaitTime(image.getBootWaitTime())
                    .build();
        }
    };
    
    /**
     * Wraps a single VIM image in a new software image whose member set holds just that image;
     * only the name, description, checksum, formats, URL, size and disk/RAM minimums are carried
     * over, and no oid or UUID is set.
     */
    IFunction<VimImage, SoftwareImage> vimImageToSoftware = new IFunction<VimImage, SoftwareImage>() {
        @Override
        public SoftwareImage apply(VimImage image) {
            Set<VimImage> members = Sets.newHashSet();
            members.add(image);
            
            return ImageBuilders.image()
                    .name(image.getName())
                    .description(image.getDescription())
                    .checksum(image.getChecksum())
                    .containerFormat(image.getContainerFormat())
                    .diskFormat(image.getDiskFormat())
                    .imageUrl(image.getImageUrl())
                    .minDisk(image.getMinDisk())
                    .minRam(image.getMinRam())
                    .size(image.getSize())
                    .vimMembers(members)
                    .build();
        }
    };
}
