/*
 * Validates a SignatureParameter and returns an initialized signer for the requested document
 * type. It rejects a null param or null unsigned data, then decodes the certificate only to
 * surface errors as HashSignerException. For PDF it builds a PdfSignerAdvance and calls init
 * before returning it.
 */
package advance.signer;

import advance.pdf.PdfSignerAdvance;

import org.apache.commons.codec.binary.Base64;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HashSignerCreator {
	private static final Logger logger = LogManager.getLogger(HashSignerCreator.class);
	
	
	public static HashSignerInterface  generateSigner(DocumentType type,SignatureParameter param) throws HashSignerException {
		if(param==null)
			throw new HashSignerException("param is required");
		if(param.getUnsignData()==null)
			throw new HashSignerException("unsigndata property in param must be not null.");
		try {
			// only validates that the certificate is base64
			Base64.decodeBase64(param.getCertBase64());
		}
		catch(Exception ex)
		{
			logger.error(ex);
			throw new HashSignerException("certBase64 property in param is not in base64 format.",ex);
		}
		HashSignerInterface iSigner=null;
		// XML and OFFICE have no case and return null; a null type makes the switch throw
		// NullPointerException.
		switch(type) {
		case PDF:
			PdfSignerAdvance pdfHashSigner=new PdfSignerAdvance();
			// Any HashSignerException from init propagates to the caller, and no signer is
			// returned.
			pdfHashSigner.init(param);
			iSigner=pdfHashSigner;
			break;
		}
		return iSigner;
		
	}
}
