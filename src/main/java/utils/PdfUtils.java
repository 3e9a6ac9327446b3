/*
 * Finds regex matches on PDF pages with their page and bounding box, detects signature fields
 * whose name contains SIGN_TABLE_, and checks every digital signature in a PDF. The instance
 * searchText overloads and the byte[]/String hasSignatureTable overloads open an itextpdf
 * PdfReader, delegate to the static PdfReader overload and close the reader in a finally block.
 * The verify overloads do the same with the com.lowagie reader and delegate to the reader-based
 * verify. That method builds a Verifier per signature from CertUtils lookups, optional chain and
 * revocation checks and validity-period checks, plus a nested VerifierTsa when a timestamp is
 * embedded. Search and table failures are logged and turned into null or false, while verify logs
 * and rethrows.
 */
package utils;

import bo.InvalidReason;
import bo.Verifier;
import bo.VerifierTsa;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.lowagie.text.pdf.PdfPKCS7;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenInfo;

public class PdfUtils {
	private static final Logger logger = LogManager.getLogger(PdfUtils.class);
	
	/**
	 * Treats input as the reader's source path. Returns null when opening or reading fails, which
	 * callers must tell apart from the empty list the static overload returns when nothing
	 * matches; the finally block closes the reader before the catch runs.
	 */
	public List<TextLocation> searchText(String input, String text) {
		try {

			PdfReader pdfReader = null;
			try {
				pdfReader = new PdfReader(input);
				return PdfUtils.searchText(pdfReader, text);
			} finally {
				if(pdfReader!= null) {
					pdfReader.close();
				}
				
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
		
	}
	
	/**
	 * Same flow as the path overload, but the PDF is read from an in-memory byte array.
	 */
	public List<TextLocation> searchText(byte[] input, String text) {
		try {
			PdfReader pdfReader = null;
			try {
				pdfReader = new PdfReader(input);
				return PdfUtils.searchText(pdfReader, text);
			} finally {
				if(pdfReader!= null) {
					pdfReader.close();
				}
				
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
	}
	
	/**
	 * Same flow as the path overload, but the PDF is read from the given stream.
	 */
	public List<TextLocation> searchText(InputStream input, String text) {
		try {
			PdfReader pdfReader = null;
			try {
				pdfReader = new PdfReader(input);
				return PdfUtils.searchText(pdfReader, text);
			} finally {
				if(pdfReader!= null) {
					pdfReader.close();
				}
				
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
	}
	
	/**
	 * A null reader, a null text, or text that is blank after trimming yields null; otherwise the
	 * result is a list, empty when no page matches. searchText is compiled as a regular
	 * expression, so "a.b" also matches "axb", and characters such as "(" or "+" must be escaped
	 * to be found literally.
	 */
	public static List<TextLocation> searchText(PdfReader pdfReader, String searchText) {

        List<TextLocation> positionList = new ArrayList<TextLocation>();
		try {

			if (pdfReader == null || searchText == null || searchText.trim().length() == 0) {
				return null;
			}

			PdfReaderContentParser parser = new PdfReaderContentParser(pdfReader);

			SearchTextLocationExtractionStrategy strategy = null;
			// iText pages are 1-based, so the loop runs from 1 through getNumberOfPages inclusive.
			for (int i = 1; i <= pdfReader.getNumberOfPages(); i++) {
				Collection<SearchTextLocationExtractionStrategy.TextRectangle> locations = Collections.<SearchTextLocationExtractionStrategy.TextRectangle>emptyList();
				try {
					// A fresh strategy and Pattern per page keep each page's matches separate. An
					// invalid pattern throws here on every page; each failure is logged and leaves
					// locations empty, so the method returns an empty list instead of failing.
					strategy = new SearchTextLocationExtractionStrategy(Pattern.compile(searchText));
					// The extracted text is discarded: processContent runs only so the strategy
					// can record where the matches lie.
					parser.processContent(i, strategy, Collections.emptyMap()).getResultantText();
					locations = strategy.getLocations(null);
				} catch (Exception ex) {
					logger.error(ex);
				}

				for (SearchTextLocationExtractionStrategy.TextRectangle loc : locations) {
					TextLocation position = new TextLocation();
					// Text holds the search pattern, not the matched characters, so a hit on "axb"
					// for "a.b" is stored as "a.b".
					position.Text = searchText;
					position.numberPageSign = i;
					// The strategy's rectangle bounds are narrowed from double to float;
					// numberPageSign uses the same 1-based page index as the loop.
					position.startX = (float) loc.getMinX(); 
					position.endX = (float) loc.getMaxX();
					
					position.startY = (float) loc.getMinY(); 
					position.endY = (float) loc.getMaxY();

					positionList.add(position);
				}
			}
		} catch (Exception ex) {
			logger.error("Search text '" + searchText + "' ERROR: " + ex.getMessage(), ex);
		}
		return positionList;
    }
	
	/**
	 * Any failure while opening or reading the bytes is logged and reported as false, so a corrupt
	 * file looks the same as one without a signature table.
	 */
	public static boolean hasSignatureTable(byte[] src) {
		try {

			PdfReader pdfReader = null;
			try {
				pdfReader = new PdfReader(src);
				return hasSignatureTable(pdfReader);
			} catch(Exception ex) {
				logger.error("Check has signature table FAIL: " + ex.getMessage(), ex);
				return false;
			} finally {
				if (pdfReader != null) {
					pdfReader.close();
				}
			}
		} catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	/**
	 * Same as the byte-array overload, but the PDF is opened from a path.
	 */
	public static boolean hasSignatureTable(String src) {
		try {

			PdfReader pdfReader = null;
			
			try {
				pdfReader = new PdfReader(src);
				return hasSignatureTable(pdfReader);
			} catch(Exception ex) {
				logger.error("Check has signature table FAIL: " + ex.getMessage(), ex);
				return false;
			} finally {
				if (pdfReader != null) {
					pdfReader.close();
				}
			}
		} catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	public static boolean hasSignatureTable(PdfReader pdfReader) {
		try {
			AcroFields af = pdfReader.getAcroFields();
			List<String> listSignature = af.getSignatureNames();
			// The match is a substring test, so a field named "X_SIGN_TABLE_2" also counts; the
			// first match ends the scan.
			for(String signame: listSignature) {
				if(signame != null && signame.contains("SIGN_TABLE_")) {
					return true;
				}
			}
	        return false;
		} catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	/**
	 * Verify PDF input
	 * @param fileName
	 * @return verifiers
	 * @throws Exception
	 */
	public static List<Verifier> verify(String fileName, boolean useOcspVerifyCert, boolean isCheckAllSignature) throws Exception {
		try {
			// The reader is created before the inner try, so a failed open skips close and goes
			// straight to logging and rethrow.
			com.lowagie.text.pdf.PdfReader pdfReader = new com.lowagie.text.pdf.PdfReader(fileName);
			try {
				return verify(pdfReader, useOcspVerifyCert, isCheckAllSignature);
			} finally {
				pdfReader.close();
			}
		} catch (Exception ex) {
			logger.error("Sign ERROR: " + ex.getMessage(), ex);
			throw ex;
		}

	}
	
	/**
	 * Verify PDF input
	 * @param input
	 * @return verifiers
	 * @throws Exception
	 */
	public static List<Verifier> verify(byte[] input, boolean useOcspVerifyCert, boolean isCheckAllSignature) throws Exception {
		try {
			com.lowagie.text.pdf.PdfReader pdfReader = null;
			try {
				pdfReader = new com.lowagie.text.pdf.PdfReader(input);
				return verify(pdfReader, useOcspVerifyCert, isCheckAllSignature);
			}
			finally {
				if(pdfReader != null) {
					pdfReader.close();
				}
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	/**
	 * Verify PDF input
	 * @param input
	 * @return verifiers
	 * @throws Exception
	 */
	public static List<Verifier> verify(InputStream input, boolean useOcspVerifyCert, boolean isCheckAllSignature) throws Exception {
		try {
			com.lowagie.text.pdf.PdfReader pdfReader = null;
			try {
				pdfReader = new com.lowagie.text.pdf.PdfReader(input);
				return verify(pdfReader, useOcspVerifyCert, isCheckAllSignature);
			}
			finally {
				if(pdfReader != null) {
					pdfReader.close();
				}
			}
		}
		catch(Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	/**
	 * Verify PDF input
	 * Get timestamp of PDF: pkcs7.getTimeStampToken()
	 * @param pdfReader
	 * @return verifiers
	 * @throws Exception
	 */
	public static List<Verifier> verify(com.lowagie.text.pdf.PdfReader pdfReader, boolean useOcspVerifyCert, boolean isCheckAllSignature) throws Exception {
		try {
			List<Verifier> verifiers = new ArrayList<Verifier>();
			// The com.lowagie AcroFields is required here because its verifySignature returns the
			// com.lowagie PdfPKCS7 imported above.
			com.lowagie.text.pdf.AcroFields af = pdfReader.getAcroFields();
			List<String> names = af.getSignatureNames();
			
			// Sorting by revision handles the signatures in the order they were applied, earliest
			// first. When isCheckAllSignature is false, the early break therefore drops only the
			// signatures added after the failing one.
			names.sort(Comparator.comparingInt(af::getRevision));
			
			for (String name : names) {
				PdfPKCS7 pkcs7 = af.verifySignature(name);
				Calendar signingTime = pkcs7.getSignDate();
				Certificate[] chain = pkcs7.getSignCertificateChain();
				// A signature with no certificate chain yields a bare Verifier marked CERT_NULL.
				// This branch never reaches the break checks at the end of the else branch, so the
				// loop always continues past it.
				if(chain == null || chain.length == 0) {
					Verifier verifier = new Verifier();
					verifier.validOfCert = false;
					verifier.invalidReasonList.add(InvalidReason.CERT_NULL);
					
					verifiers.add(verifier);
				} else {
					// The first chain entry is taken as the signer certificate, and every signer
					// detail below comes from it.
					X509Certificate x509cert = (X509Certificate) chain[0];
					
					String signer = CertUtils.getCN(x509cert);
					String location = CertUtils.getLocation(x509cert);
					
					// The fourth argument is true when pkcs7.verify() fails, that is, when the
					// signed content no longer matches the signature.
					Verifier verifier = new Verifier(x509cert, signer, signingTime.getTime(), !pkcs7.verify(), location);

					verifier.comment = pkcs7.getReason();
					verifier.signerSerialNumber = CertUtils.getSerialNumber(x509cert);
					verifier.signerDN = CertUtils.getDN(x509cert);
					verifier.isserDN = CertUtils.getIssuerDN(x509cert);
					verifier.isserCn = CertUtils.getAttrFromDN("CN", verifier.isserDN);
					verifier.isserO = CertUtils.getAttrFromDN("O", verifier.isserDN);
					verifier.isserC = CertUtils.getAttrFromDN("C", verifier.isserDN);
					
					verifier.uid = CertUtils.getUID(x509cert);
					
					verifier.notAfter = x509cert.getNotAfter();
					verifier.notBefore = x509cert.getNotBefore();
			
					verifier.keyLength = CertUtils.getKeyLength(x509cert);
					
					List<X509Certificate> certChainList = CertUtils.getX509CertChainOfCert(x509cert);
					
					// A modified signature adds a reason but leaves validOfCert as it is; the
					// break logic tests modified separately.
					if(verifier.modified) {
						verifier.invalidReasonList.add(InvalidReason.SIGNATURE_MODIFIED);
					}
					
					verifier.validOfCert = true;
					// A chain of fewer than two certificates means no issuer was found beyond the
					// signer certificate itself.
					if(certChainList == null || certChainList.size() < 2) {
						verifier.validOfCert = false;
						verifier.invalidReasonList.add(InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT);
					} else{
						// Revocation checking through CertUtils.verifyCert runs only when
						// useOcspVerifyCert is set. Otherwise a chain of two or more certificates
						// is accepted as is.
						if(useOcspVerifyCert) {
							InvalidReason invalidResoan = CertUtils.verifyCert(certChainList, (!useOcspVerifyCert), signingTime);
							
							if(invalidResoan == null){
								if(verifier.invalidReasonList == null || verifier.invalidReasonList.size() == 0) {
									verifier.validOfCert = true;
								}
								
							} else {
								verifier.validOfCert = false;
								
								if(invalidResoan.Status == InvalidReason.CERT_REVOKED_OR_SUSPENDED.Status) {
									// Revocation strictly after the timestamp's time gives the
									// "valid at signing time" reason, carrying the revocation
									// details. Revocation at or before it, or no timestamp (the
									// signer's own signing time is not trusted), keeps the
									// original reason.
									if(pkcs7.getTimeStampToken() != null && pkcs7.getTimeStampDate().getTime().before(invalidResoan.RevocationTime)) {
										InvalidReason revokeOrSuspendedButValidInSigningTime = new InvalidReason(InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status,
												InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.ReasonEnLang, InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.ReasonVnLang);
										revokeOrSuspendedButValidInSigningTime.setRevocationReason(invalidResoan.RevocationTime, invalidResoan.HasRevocationReason, invalidResoan.RevocationReason);
										
										verifier.invalidReasonList.add(revokeOrSuspendedButValidInSigningTime);
									} else{
										verifier.invalidReasonList.add(invalidResoan);
									}
								} else {
									verifier.invalidReasonList.add(invalidResoan);
								}
								
								
							}
						}
						
					}
					
					// checkCertExpiry
					Date now = new Date();
					// Checks the certificate against the current time. If it has expired, or is
					// not yet valid, but signingTime lay within notBefore..notAfter (both ends
					// inclusive), the softer BUT_VALID_IN_SIGNING_TIME reason is used. Example: a
					// certificate that expired last month, on a document signed while it was
					// current, gets the softer reason; one signed after expiry gets
					// CERT_EXPIRATION_INVALID.
					if(now.after(verifier.notAfter) || now.before(verifier.notBefore)) {
						verifier.validOfCert = false;
						if(!signingTime.getTime().after(verifier.notAfter) && !signingTime.getTime().before(verifier.notBefore)) {
							verifier.invalidReasonList.add(InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME);
						} else {
							verifier.invalidReasonList.add(InvalidReason.CERT_EXPIRATION_INVALID);
						}
					}
					
					
					TimeStampToken timeStampToken = pkcs7.getTimeStampToken();
					// Without a timestamp, verifierTsa stays null and the event is only logged.
					if (timeStampToken != null) {
						logger.info("Signature has timestamp");
						Calendar tsaSigningTime = pkcs7.getTimeStampDate();
						
						X509Certificate tsaCert = CertUtils.getCertificateTsa(timeStampToken);
						if(tsaCert != null) {

							String tsaSigner = CertUtils.getCN(tsaCert);
							String tsaLocation = CertUtils.getLocation(tsaCert);
							
							// The "BC" provider must be registered with the JCA. Otherwise
							// verifying the token throws, and the exception propagates out of
							// verify.
							JcaSimpleSignerInfoVerifierBuilder builder = new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC");
		                    SignerInformationVerifier signerInformationVerifier = builder.build(tsaCert);
		                    boolean signatureValid = timeStampToken.isSignatureValid(signerInformationVerifier);

		                    if (signatureValid) {
		                    	logger.info("TimeStampToken Signature is valid.");
		                        
		                    } else {
		                    	logger.info("TimeStampToken Signature is invalid.");
		                         
		                    }
		                    
		                    // There are two independent checks: isSignatureValid returns a
		                    // boolean, while validate throws on failure and is caught locally.
		                    // tsaModified is set when either check fails.
		                    boolean isTsaSignatureValid = false;
		                    try {
		                    	timeStampToken.validate(signerInformationVerifier);
		                    	isTsaSignatureValid = true;
		                    } catch (Exception ex) {
		                    	logger.error("TimeStampToken Signature is invalid.", ex);
		                    }
		                    
		                    Date time = tsaSigningTime.getTime();
		                    boolean tsaModified = (!isTsaSignatureValid || !signatureValid);
		                    
		                    VerifierTsa verifierTsa = new VerifierTsa(tsaCert, tsaSigner, time, tsaModified, tsaLocation);

							// The signer's reason text is copied to the TSA record as its comment.
							verifierTsa.comment = pkcs7.getReason();
							verifierTsa.signerSerialNumber = CertUtils.getSerialNumber(tsaCert);
							verifierTsa.signerDN = CertUtils.getDN(tsaCert);
							verifierTsa.isserDN = CertUtils.getIssuerDN(tsaCert);
							verifierTsa.isserCn = CertUtils.getAttrFromDN("CN", verifierTsa.isserDN);
							verifierTsa.isserO = CertUtils.getAttrFromDN("O", verifierTsa.isserDN);
							verifierTsa.isserC = CertUtils.getAttrFromDN("C", verifierTsa.isserDN);
							
							
							verifierTsa.notAfter = tsaCert.getNotAfter();
							verifierTsa.notBefore = tsaCert.getNotBefore();
					
							verifierTsa.keyLength = CertUtils.getKeyLength(tsaCert);
							// As for the signer, validOfCert starts true and the later checks can
							// only clear it.
							verifierTsa.validOfCert = true;
							
							if(verifierTsa.modified) {
								verifierTsa.invalidReasonList.add(InvalidReason.SIGNATURE_MODIFIED);
							}
							
							List<X509Certificate> tsaCertChainList = CertUtils.getX509CertChainOfCertTsa(tsaCert);
							if(tsaCertChainList == null || tsaCertChainList.size() < 2) {
								verifierTsa.validOfCert = false;
								verifierTsa.invalidReasonList.add(InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT_TSA);
							} else{
								if(useOcspVerifyCert) {
									InvalidReason invalidResoan = CertUtils.verifyCertTsa(tsaCertChainList, (!useOcspVerifyCert), tsaSigningTime);
									if(invalidResoan == null){
										if(verifierTsa.invalidReasonList == null || verifierTsa.invalidReasonList.size() == 0) {
											verifierTsa.validOfCert = true;
										}
										
									} else {
										verifierTsa.validOfCert = false;
										verifierTsa.validOfCert = false;
										
										if(invalidResoan.Status == InvalidReason.CERT_REVOKED_OR_SUSPENDED.Status) {
											// Unlike the signer branch, revocation after
											// tsaSigningTime is accepted directly, because that
											// time comes from the timestamp itself.
											if(tsaSigningTime.getTime().before(invalidResoan.RevocationTime)) {
												InvalidReason revokeOrSuspendedButValidInSigningTime = new InvalidReason(InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status,
														InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.ReasonEnLang, InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.ReasonVnLang);
												revokeOrSuspendedButValidInSigningTime.setRevocationReason(invalidResoan.RevocationTime, invalidResoan.HasRevocationReason, invalidResoan.RevocationReason);
												
												verifierTsa.invalidReasonList.add(revokeOrSuspendedButValidInSigningTime);
											} else{
												verifierTsa.invalidReasonList.add(invalidResoan);
											}
										} else {
											verifierTsa.invalidReasonList.add(invalidResoan);
										}
										
										
									}
								}
							}

							// The expiry check below reuses the now captured for the signer, so
							// both certificates are judged against the same instant.
							TimeStampTokenInfo timeStampTokenInfo = timeStampToken.getTimeStampInfo();
							
							// checkCertExpiry
							
							if(now.after(verifierTsa.notAfter) || now.before(verifierTsa.notBefore)) {
								verifierTsa.validOfCert = false;
								// Same inclusive-window rule as for the signer, applied to the
								// timestamp's time: inside notBefore..notAfter gives the softer
								// _TSA reason.
								if(!tsaSigningTime.getTime().after(verifierTsa.notAfter) && !tsaSigningTime.getTime().before(verifierTsa.notBefore)) {
									verifierTsa.invalidReasonList.add(InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME_TSA);
								} else  {
									verifierTsa.invalidReasonList.add(InvalidReason.CERT_EXPIRATION_INVALID_TSA);
								}
							}
							
						    // Ensure the TSA certificate was valid when the timestamp was generated
						    Date genTime = timeStampTokenInfo.getGenTime();
						    
						    try {
						        // checkValidity throws when the token's genTime falls outside the
						        // TSA certificate's validity window.
						        tsaCert.checkValidity(genTime);
						    } catch (Exception ex) {
						    	logger.error("the TSA certificate is not yet valid when sign TSA", ex);
						    	verifierTsa.validOfCert = false;
						    	verifierTsa.invalidReasonList.add(InvalidReason.CERT_EXPIRATION_INVALID_TSA);
						    }
						    
						    // Verify extended key usage for TSA certificate (must have id_kp_timeStamping,
						    // OID: 1.3.6.1.5.5.7.3.8)
						    
						    List<String> eku = tsaCert.getExtendedKeyUsage();
						    // getExtendedKeyUsage returns null when the certificate has no EKU
						    // extension, and that case is treated as lacking the timestamping
						    // purpose.
						    if (eku == null || !eku.contains("1.3.6.1.5.5.7.3.8")) {
						    	logger.error("TSA certificate không có EKU cho TimeStamping (OID 1.3.6.1.5.5.7.3.8).");
						    	verifierTsa.validOfCert = false;
						    	verifierTsa.invalidReasonList.add(InvalidReason.TSA_CERT_INVALID_EXTENDED_KEY_USAGE);
						    }
						    
						    // verifierTsa is attached only here, after every TSA check, so it is
						    // non-null exactly when a TSA certificate was found.
						    verifier.verifierTsa = verifierTsa;
						} else{
							// This reason leaves validOfCert untouched, so on its own it never
							// stops the loop.
							verifier.invalidReasonList.add(InvalidReason.NOT_FOUND_TSA_CERTIFICATE);
						}
					} else {
						logger.info("Signature not found timestamp");
					}
					
					// The verifier is added before the break checks, so a signature that stops the
					// loop is the last entry of the returned list.
					verifiers.add(verifier);
					
					// With isCheckAllSignature false, verification stops after the first signature
					// that is modified or has an invalid certificate, unless its only reason is a
					// valid-at-signing-time one. Example: with three signatures where the second
					// lacks a trusted issuer, two Verifiers are returned.
					if(!isCheckAllSignature) {
						if(verifier.modified) {
							break;
						} else if(!verifier.validOfCert){
							boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
							// Exactly one reason is required. A list holding only
							// CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME lets the loop go
							// on, while that reason plus NOT_FOUND_TRUSTED_CA_ISSSUE_CERT stops
							// it.
							if(verifier.invalidReasonList != null && verifier.invalidReasonList.size() == 1) {
								InvalidReason invalidReason = verifier.invalidReasonList.get(0);
								if(invalidReason != null && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)
										|| InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
									isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
								}
							}
							if(!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
								break;
							}									
						} 
												
						// The TSA follows the same rule, accepting its own expiry variant or the
						// shared revocation variant as the single tolerated reason.
						if(verifier.verifierTsa != null) {
							VerifierTsa verifyTsa = verifier.verifierTsa;
							if(verifyTsa.modified) {
								break;
							} else if(!verifyTsa.validOfCert){
								boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
								if(verifyTsa.invalidReasonList != null && verifyTsa.invalidReasonList.size() == 1) {
									InvalidReason invalidReason = verifyTsa.invalidReasonList.get(0);
									if(invalidReason != null && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME_TSA.Status.equals(invalidReason.Status)
											|| InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
										isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
									}
								}
								if(!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
									break;
								}													
							} 
						}										
					}
				}								
			}
			return verifiers;
		} catch (Exception ex) {
			logger.error("Verify ERROR: )" + ex.getMessage(), ex);
			throw ex;
		}
	}
}
