package xml;

import javax.xml.crypto.dsig.XMLSignatureFactory;

/**
 * Base for signers; subclasses share one DOM-mechanism XMLSignatureFactory through factory.
 */
public class DomValidationOperator {

    private static final String MECHANISM_TYPE_DOM = "DOM";

    protected final XMLSignatureFactory factory;

    /**
     * Creates the operator with a DOM based XMLSignatureFactory.
     */
    public DomValidationOperator()  {
        factory = XMLSignatureFactory.getInstance(MECHANISM_TYPE_DOM);
    }

}
