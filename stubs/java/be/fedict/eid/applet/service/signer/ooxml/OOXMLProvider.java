/*
 * Stand-in (stubs/) for the security provider of an OOXML signing library that no registry serves:
 * it makes the OOXML relationship transform of XML signatures known to the JCA, served by
 * Apache POI's RelationshipTransformService.
 */
package be.fedict.eid.applet.service.signer.ooxml;

import java.security.Provider;
import java.security.Security;

import org.apache.poi.poifs.crypt.dsig.services.RelationshipTransformService;

public class OOXMLProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "OOXMLProvider";

    public OOXMLProvider() {
        super(NAME, "1.0", "OOXML relationship transform for XML signatures");
        put("TransformService." + RelationshipTransformService.TRANSFORM_URI,
                RelationshipTransformService.class.getName());
        put("TransformService." + RelationshipTransformService.TRANSFORM_URI + " MechanismType", "DOM");
    }

    /** Adds the provider once. */
    public static void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new OOXMLProvider());
        }
    }
}
