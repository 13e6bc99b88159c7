package com.obviro.nfv.inventory.util;

import RedCell.RCJobUtil;

import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.api.INfvTypeDefs;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.rest.nfv.api.descriptor.ObjectType;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class NFVUtil implements INfvTypeDefs {
  private static SecureRandom random = new SecureRandom();
  private static MessageDigest digest = null;

  /**
   * Generates a random identifier from 130 random bits written in base 32,
   * split by dashes into blocks of five characters; the last block takes
   * any remainder.
   *
   * @return String with the generated UUID.
   */
  public static String generateUUID() {
    // BigInteger(130, random) is uniform over [0, 2^130). Base 32 uses the digits 0-9 and a-v with
    // no leading zeros, so the text has at most 26 characters, and fewer when the top bits are
    // zero.
    StringBuilder builder = new StringBuilder(new BigInteger(130, random).toString(32));

    final int blockSize = 5;
    StringBuilder uuid = new StringBuilder();
    int blockCount = 0;
    char[] chars = builder.toString().toCharArray();

    for(int ii = 0; ii < chars.length; ii++) {
      // A dash starts a new block only when more than five characters remain, so the last block
      // holds six to ten. For example, 26 characters give 5-5-5-5-6.
      if(blockCount == blockSize && ii+blockSize < chars.length) {
        uuid.append('-');
        blockCount = 0;
      }
      uuid.append(chars[ii]);
      blockCount++;
    }

    return uuid.toString();
  }

  /**
   * Returns the MD5 hash of the key as lowercase hex digits, or null for
   * a null or empty key.
   */
  public static String generateHashKey(final String key) {
    if(key == null || key.isEmpty()) return null;

    StringBuilder hash = new StringBuilder();

    if(digest == null) {
      try {
        digest = MessageDigest.getInstance("MD5");
      }
      catch(GeneralSecurityException e) {
        throw new RuntimeException("Failed to create MD5 digest for correlation hash construction",e);
      }
    }

    byte[] digestBytes = null;

    // The digest is shared and keeps state between calls, so reset, update and digest must run
    // under one lock.
    synchronized(digest) {
      digest.reset();
      digest.update(key.getBytes());
      digestBytes = digest.digest();
    }

    for(int ii = 0; ii < digestBytes.length; ii++) {
      Byte b = new Byte(digestBytes[ii]);
      // Negative bytes sign-extend, so toHexString yields eight digits: -128 gives "ffffff80" and
      // only "80" is kept. The value 10 gives "a" and is padded to "0a".
      String hex = Integer.toHexString(b.intValue());

      if(hex.length() > 2) {
        hash.append(hex.charAt(hex.length()-2));
        hash.append(hex.charAt(hex.length()-1));
      } else if (hex.length() < 2) {
        hash.append('0');
        hash.append(hex.charAt(0));
      } else {
        hash.append(hex);
      }
    }

    if(hash.length() > 255) {
      hash.setLength(255);
    }

    return hash.toString();
  }

  /**
   * Creates a root job for the bean, described by its object type and crud
   * action, and returns the job id, or null if the job could not be created.
   */
  public static String createJob(final ICommonBean bean, ObjectType objType, CrudAction crudAction) {
    int msgNum = objType.getMsgNum();
    String category = bean.getClass().getName();
    String objName = OWMSGQuery.fetchMessageWithSubstitution("nfv.object-types",
        msgNum, new String[0]);
    String description = null;
    // Message numbers are CREATE 1, UPDATE 2, DELETE 3, ENABLE 4 and DISABLE 5. Any other action
    // reuses the DISABLE text.
    switch (crudAction) {
      case CREATE:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            1L, objName);
        break;

      case DELETE:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            3L, objName);
        break;

      case DISABLE:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            5L, objName);
        break;

      case ENABLE:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            4L, objName);
        break;

      case UPDATE:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            2L, objName);
        break;

      default:
        description = OWMSGQuery.fetchMessageWithSubstitution("nfv.job-types",
            5L, objName);
        break;
    }
    try {
      String jobId = RCJobUtil.createRootJob(category, description, null);
      return jobId;
    }
    catch(Exception e) {
      return null;
    }
  }
}
