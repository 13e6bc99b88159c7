/*
 * Declares image operations on VIM records: resolving a name to an id string, listing VimImage
 * entries, and add, update, remove, copy and save-to-disk calls, all five of which can throw
 * Exception.
 */
package com.obviro.nfv.vim.interfaces;

import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.record.VIM;

import java.util.List;
import java.util.Set;

/**
 * Interface for Images Management.
 */
public interface IVimImageManager {

    public void setJobId(String jobId);

    public String resolveImageId(VIM vim, String name);

    public List<VimImage> getImageList(VIM vim);

    /**
     * Takes both a source and a target VIM and returns a VimImage.
     */
    public VimImage copyImageToVim(VIM sourceVim, VimImage image, VIM targetVim) throws Exception;

    public boolean addImage(VIM vim, VimImage image) throws Exception;

    public boolean updateImage(VIM vim, VimImage image) throws Exception;

    public boolean removeImage(VIM vim, VimImage image) throws Exception;

    public boolean saveImageToDisk(VIM vim, VimImage image, String path) throws Exception;

	/**
	 * Unlike the other methods here, the two format queries take no VIM argument.
	 */
	public Set<String> getContainerFormats();

	public Set<String> getDiskFormats();

}
