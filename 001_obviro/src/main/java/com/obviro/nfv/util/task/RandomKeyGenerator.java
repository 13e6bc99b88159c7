package com.obviro.nfv.util.task;

import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.job.Jobs;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;

import java.security.SecureRandom;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

/*****************************************************************************
 * Generate a random String from the SHA1PRNG implementation java's java.security.SecureRandom and DatatypeConverter to format the data as Base64. Use this to generate
 * passwords or identifies that need to be unique beyond a standard UID. A length for the list is provided in a User Defined Attribute
 ****************************************************************************/
public class RandomKeyGenerator extends RunnableTaskAdapter {
    private static Logger     log4j        = Logger.getLogger(RandomKeyGenerator.class);

    /**
     * Created lazily on the first execute and shared by every instance.
     */
    private static SecureRandom RANDOM = null;

    private static final String KEY_LENGTH_ATTR = "TASKDEF-1433969776279_Key-Length";
    private static final String     KEY_ATTR = "TASKDEF-1433969776279_Key";
    
    public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
        boolean isSuccess = false;

        try {
            if (null == RANDOM) {
                RANDOM = SecureRandom.getInstance("SHA1PRNG");
            }

            IInvObject54 userData = task.getUserData();
            // The length is in bytes, read from the task's user data as an Integer, with 64 when
            // unset. 64 bytes encode to 88 Base64 characters (22 groups of 4).
            int length = (null != userData.readProperty(KEY_LENGTH_ATTR)) ? ((Integer) userData.readProperty(KEY_LENGTH_ATTR)) : 64;

            byte bytes[] = new byte[length];
            RANDOM.nextBytes(bytes);

            // Encode the random bytes as Base64
            String encoded = DatatypeConverter.printBase64Binary(bytes);

            // The job message reports the byte count; the log line below reports the encoded
            // length.
            Jobs.info(jobId, "com.obviro.nfv.message", 2100, new Object[]{String.valueOf(length)});
            log4j.info("ENCODED STRING of length: " + encoded.length());

            // The key is stored back on the same user data, under its own attribute.
            userData.storeProperty(KEY_ATTR, encoded);

            isSuccess = true;
        } catch (Exception e) {
            log4j.warn("Failed to generate random string: ", e);
        }

        if (isSuccess) {
            return 0;
        }

        return 6;
    }
}
