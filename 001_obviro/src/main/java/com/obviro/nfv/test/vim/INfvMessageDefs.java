/*
 * Message category and numeric message codes for NFV test notifications, grouped by subject.
 */
package com.obviro.nfv.test.vim;

public interface INfvMessageDefs {

	String MSG_CATEGORY = "openstack.nfv";
	
	/**
	 * Codes are grouped by range: 50s for networks, 60–74 for images, 80s for VNFD discovery. A
	 * new code must not reuse an existing number.
	 */
	int NETWORK_CREATED = 50;
	int SUBNET_CREATED = 51;
	int NETWORK_DELETED = 52;
		
	int IMAGE_DOWNLOADED = 60;
	int IMAGE_ADDED = 61;
	int IMAGE_UPDATED = 62;
	int IMAGE_REMOVED = 63;
	int IMAGE_COPIED = 64;
	int IMAGE_ALREADY_EXISTS = 65;
	int IMAGE_REMOVE_FAILED = 66;
	int IMAGE_CHECKSUM_ERROR = 67;
	int IMAGE_SOURCE_NOT_FOUND = 68;
	int IMAGE_FILE_NOT_FOUND = 69;
        int IMAGE_FILE_CANNOT_READ = 70;
        int IMAGE_FILE_INVALID_NAME = 71;
        int IMAGE_FILE_CANNOT_WRITE = 72;
        int IMAGE_FILE_NO_PATH_PERM = 73;
        int IMAGE_FILE_UPLOAD_FAIL = 74;
        
	int VNFD_DISCOVERY_NO_SERVERS = 80;
	int VNFD_DISCOVERY_NO_PORTS = 81;

}
