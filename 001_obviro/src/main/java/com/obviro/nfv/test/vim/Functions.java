/*
 * Holds shared conversion functions for the VIM test code.
 */
package com.obviro.nfv.test.vim;

import com.obviro.common.function.IFunction;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.builders.ImageBuilders;

import org.apache.log4j.Logger;

public interface Functions {

	/**
	 * Interface fields are implicitly public static final, so this logger is shared by every
	 * implementer.
	 */
	Logger log4j = Logger.getLogger(Functions.class);
    
	/**
	 * Builds a new VimImage through the builder, copying name, description, version, checksum,
	 * formats, disk and RAM minimums, size, discovery profile OID and boot wait time. Attributes
	 * not passed to the builder keep the builder's defaults.
	 */
	public static IFunction<VimImage,VimImage> copyVimImage = new IFunction<VimImage,VimImage>() {
		@Override
		public VimImage apply(final VimImage image) {
			return ImageBuilders.vimImage()
							.name(image.getName())
							.description(image.getDescription())
							.version(image.getVersion())
							.checksum(image.getChecksum())
							.containerFormat(image.getContainerFormat())
							.diskFormat(image.getDiskFormat())
							.minDisk(image.getMinDisk())
							.minRam(image.getMinRam())
							.size(image.getSize())
							.discoveryProfile(image.getDiscoveryProfileOid())
							.bootWaitTime(image.getBootWaitTime())
							.build();
		}
	};

}
