/*
 * Turns lifecycle requests into calls on a VNF lifecycle manager, and builds inventory schemas
 * from template resources. generateSchema reads the task's resource from an HTTP URL or a local
 * path. It tries the resource first as a Heat template and then as an entity definition read by
 * the shared object mapper, and can save the result in an inventory transaction. execute fetches
 * the VNF descriptor from the descriptor cache, gets a lifecycle manager bound to that descriptor
 * and job, and dispatches on the event type.
 */
package com.obviro.nfv.vnfm.lifecycle.plugin;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.plugin.AbstractPluginProvider;
import com.obviro.nfv.vnfm.interfaces.IVnfmLifecycleManager;
import com.obviro.openstack.heat.interfaces.IHeatTemplateUtility;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IEntityTypeDefMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.InvDataUtilFactory57;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.rest.inventory.domain.EntityDefinitionImpl;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VnfmPluginProvider extends AbstractPluginProvider implements ILifecyclePluginProvider<VnfLifecycleEvent> {
  private static Logger log4j = Logger.getLogger(VnfmPluginProvider.class);

  /**
   * When the task names a schema and persist is false, the stored schema is returned as is.
   * Otherwise the schema is rebuilt from the task URL, and a stored one is passed to the Heat
   * builder. The method returns null when the task has no URL. It returns the stored schema, or
   * null, when the resource is neither a valid Heat template nor a readable entity definition.
   */
  public IInvEntityType57 generateSchema(LifecycleTask task, boolean persist) throws Exception {
    IInvEntityType57 schema = null;

    IDSObjectMgr57 objMgr = (IDSObjectMgr57) Factory.getInstance(IDSObjectMgr57.class);
    String schemaOid = task.getSchemaId();
    if (schemaOid != null) {
      try {
        schema = (IInvEntityType57) objMgr.getInvObject("RCDSI-EntityTypeDefinition", schemaOid);
        if (!persist && schema != null) {
          return schema;
        }
      }
      catch (Exception e) {
        // A lookup failure is only logged; schema stays null and the method goes on as if it were
        // creating a new schema.
        log4j.warn("Failed to retrieve schema: " + schemaOid);
      }
    }

    // This is taken before the rebuild, because the Heat path fills in schema. Only new schemas
    // have their label made unique below.
    boolean isNew = (schema == null);
    IOWBOMClient bom;

    String url = task.getTaskUrl();
    if (StringUtils.isEmpty(url)) {
      return null;
    }
    String resource = getResourceContents(url);

    boolean isHeat = false;
    // A user-level error from the Heat check is swallowed and leaves isHeat false, so the resource
    // is then tried as an entity definition. Any other exception propagates.
    try {
      IHeatTemplateUtility heatUtil = (IHeatTemplateUtility) Factory.getInstance(IHeatTemplateUtility.class);
      isHeat = heatUtil.isValidHeatTemplate(url, resource);
      if (isHeat) {
        // The schema retrieved above, or null for a new one, is passed in with the raw template
        // text.
        schema = heatUtil.buildSchema(task,schema, resource);
      }
    }
    catch (OWUserException e) {
      // Ignored
    }
    catch (Exception e) {
      throw e;
    }

    if (!isHeat) {
      try {
        // Parse failures are printed and ignored, leaving schema as it was before this block.
        EntityDefinitionImpl entityDefinition = ObjectMapperSingleton.getContext(EntityDefinitionImpl.class).reader(EntityDefinitionImpl.class).readValue(resource);

        // Now create the remora entity definition
        IEntityTypeDefMgr57 entityMgr = (IEntityTypeDefMgr57) Factory.getInstance(IEntityTypeDefMgr57.class);
        schema = entityMgr.fromPojo(entityDefinition);
      }
      catch (Exception e) {
        // Resource could not be parsed as an entity definition
        e.printStackTrace();
      }
    }

    if (schema != null && persist) {
      try {
        if (isNew) {
          int counter = 1;
          String label = schema.getLabel();
          // A counter is appended until the label is unique. A taken label "vnf" becomes "vnf-1",
          // then "vnf-2", and each attempt is built from the original label, not from the previous
          // attempt.
          while (!schema.isUniqueLabel()) {
            String tempLabel = String.format("%s-%d", label, counter++);
            schema.setLabel(tempLabel);
          }
        }

        bom = (IOWBOMClient) Factory.getInstance(IOWBOMClient.class);
        // The save is queued on a transaction built over the BOM client and takes effect only on
        // execute. The DSI refresh is requested after the transaction has run.
        IInvTxn invTxn = (IInvTxn) InvDataUtilFactory57.createInvTxn(bom);
        objMgr.saveInvObject(schema, invTxn, null);
        invTxn.execute();
        invTxn.setNotifyDSIRefreshRequested();
      }
      catch (InvException e) {
        // Inventory errors pass through without logging; any other save failure is logged and then
        // rethrown.
        throw e;
      }
      catch (Exception e) {
        log4j.warn("Failed to save schema for heat template: ", e);
        throw e;
      }
    }
    return schema;
  }

  /**
   * Returns the manager's result for the seven handled event types, and true for any other type
   * without doing anything. Exceptions from the manager are logged against the job and become
   * false. A failure while fetching the descriptor or the manager, before the try block,
   * propagates to the caller.
   */
  @Override
  public boolean execute(VnfLifecycleEvent lifecycleEvent) throws Exception {
    VnfRecord vnfRecord = lifecycleEvent.getVnfRecord();
    lifecycleEvent.getVim();
    String jobId = lifecycleEvent.getJobId();
    String descriptorId = vnfRecord.getDescriptorId();
    IDescriptorCache cache = (IDescriptorCache) Factory.getInstance(IDescriptorCache.class);
    VnfDescriptor descriptor = (VnfDescriptor) cache.get(ObjectType.VNF, descriptorId);
    // The manager gets the descriptor and job id as creation arguments, and the job id is also set
    // on it explicitly.
    IVnfmLifecycleManager vnfm = (IVnfmLifecycleManager) Factory.getInstance(IVnfmLifecycleManager.class, new Object[]{descriptor,jobId});
    vnfm.setJobId(jobId);
    try {
      LifecycleEventType eventType = lifecycleEvent.getEventType();
      switch (eventType) {
        case INSTANTIATE:
          return vnfm.instantiate(lifecycleEvent);
        case CONFIGURE:
          return vnfm.configure(lifecycleEvent);
        case TERMINATE:
          return vnfm.terminate(lifecycleEvent);
        case SCALE_IN:
          return vnfm.scaleIn(lifecycleEvent);
        case SCALE_OUT:
          return vnfm.scaleOut(lifecycleEvent);
        case SUSPEND:
          return vnfm.suspend(lifecycleEvent);
        case STOP:
          return vnfm.stop(lifecycleEvent);
        default:
          return true;
      }
    }
    catch (Exception e) {
      log4j.error("Lifecycle operation failed for job: " + jobId, e);
    }
    return false;
  }

  /**
   * Returns the whole resource with every line ending in a newline, or an empty string for a null
   * url. A url starting with "http" is opened as a URL; anything else is read as a local file
   * path.
   */
  private String getResourceContents(String url) throws Exception {
    BufferedReader in = null;
    String contents = null;

    try {
      StringBuilder builder = new StringBuilder();
      if (url == null) {
        return builder.toString();
      }
      if (url.startsWith("http")) {
        URL location = new URL(url);
        in = new BufferedReader(new InputStreamReader(location.openStream()));
      }
      else {
        // Substitute a ${property} placeholder with the matching system property
        Pattern re = Pattern.compile("(\\$\\{\\S+\\})");
        Matcher m = re.matcher(url);
        if (m.find()) {
          String tag = m.group(0);
          // Strips the leading "${" and trailing "}". For "${home}/t.yaml" the property "home" is
          // looked up, and every placeholder in the url is replaced by that one value.
          String prop = tag.substring(2, tag.length() - 1);
          String value = System.getProperty(prop);

          url = m.replaceAll(Matcher.quoteReplacement(value));
        }
        FileInputStream fis = new FileInputStream(url);
        in = new BufferedReader(new InputStreamReader(fis));
      }
      String inputLine = null;
      while ((inputLine = in.readLine()) != null) {
        builder.append(inputLine + "\n");
      }
      contents = builder.toString();
      in.close();
    }
    catch (FileNotFoundException e) {
      log4j.warn("File not found: " + e.getMessage());
      // A missing file becomes a user-level error that carries the path with backslashes turned
      // into forward slashes.
      throw new OWUserException(10, "com.obviro.nfv.vnfm", new String[]{url.replace('\\', '/')});
    }
    catch (Exception e) {
      log4j.error("Failed to read resource: " + url, e);
      throw e;
    }
    finally {
      // Closes the reader on every exit, including error paths that never reached the close in the
      // try block.
      if (in != null) {
        in.close();
      }
    }
    return contents;
  }
}
