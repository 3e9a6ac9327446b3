package xml;

import javax.xml.crypto.dsig.XMLSignatureFactory;

/**
 * Base for signers; subclasses share one DOM-mechanism XMLSignatureFactory through factory.
 */
public class DomValidationOperator {

    private static final String Mechanism_Type_Dom = "DOM";

    protected final XMLSignatureFactory factory;

    /**
     * Creates the operator with a DOM based XMLSignatureFactory.
     */
    public DomValidationOperator()  {
        factory = XMLSignatureFactory.getInstance(Mechanism_Type_Dom);
    }

}
