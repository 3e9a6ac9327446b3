/*
 * Finds certificates on plugged-in PKCS#11 tokens and logs in to one token so that the private key
 * matching a chosen certificate can be taken from it. Listing goes token by token through
 * UsbToken: a session is opened, the certificates are read and the session is closed. Login builds
 * a JCA provider for the token's native library, using SunPKCS11 with or without a slot, or IAIK.
 * It swaps that provider into Security in place of the providers this class added before, then
 * loads the shared static key store with the PIN. The static store and configPkcs11 are shared by
 * all instances and all static methods, so login, key listing and close act on whichever token was
 * last loaded.
 */
package usb;

import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.provider.IAIKPkcs11;

import java.io.File;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;

import utils.CommonUtils;

public class TokenManager {

	private static Logger logger = LogManager.getLogger(TokenManager.class);

	/**
	 * Replaced by getUsbList on each scan; getCertInfoListInToken builds certificate info through
	 * it.
	 */
	private UsbToken usbToken = null;
	/**
	 * Maps token name to token info and is refreshed by getUsbList. getNewSession(String) looks
	 * names up here, so getUsbList must run first.
	 */
	private Map<String, USBTokenInfo> usbTokenMap = null;
	/**
	 * Written by getNewSession(String) and passed to getCertInfoListInUSBToken for the token being
	 * read.
	 */
	private USBTokenInfo selectedToken;
	/**
	 * Holds the result of the last getCertInfoListInAllToken call; it is null until that has run.
	 */
	private List<CertInfo> certList;

	public List<CertInfo> getCertList() {
		return certList;
	}

	/**
	 * Rebuilds the list on each call, so getCertList afterwards sees only the last scan. Tokens
	 * that fail to open or hold no certificates are skipped. An empty list, never null, comes back
	 * when no token is found.
	 */
	public List<CertInfo> getCertInfoListInAllToken() {
		this.certList = new ArrayList<>();
		String[] tokenNames = this.getUsbList();
		if (tokenNames != null && tokenNames.length != 0) {

			for (String tokenName : tokenNames) {
				List<CertInfo> tokenCertList = this.getCertInfoListInToken(tokenName);
				if (tokenCertList != null && !tokenCertList.isEmpty()) {
					this.certList.addAll(tokenCertList);
				}
			}
		}

		return this.certList;
	}

	/**
	 * Each scan replaces both the UsbToken instance and the name map. Any failure returns null
	 * rather than an empty array, and the caller treats null and empty alike.
	 */
	private String[] getUsbList() {
		try {
			this.usbToken = UsbToken.init();
			this.usbTokenMap = this.usbToken.getTokenMap();
			if (this.usbTokenMap == null) {
				logger.error("Không tìm thấy USB");
				return null;
			} else {
				try {
					return this.usbToken.getTokenNameList(this.usbTokenMap);
				} catch (Exception ex) {
					logger.error(ex);
					return null;
				}
			}
		} catch (Exception ex) {
			logger.error(ex);
			return null;
		}
	}

	// Reads the token info of the given slot and looks for the user-PIN-locked flag
	private static boolean hasLocked(String libPath, long slotId) {
		logger.info("Check Token locked?");
		try {
			CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
			String functionList = "C_GetFunctionList";
			PKCS11 tmpPKCS11 = null;
			long[] slotList = null;
			try {
				// A failure here leaves tmpPKCS11 null, which skips the slot search and yields
				// false, so a library that cannot be loaded reads as not locked.
				tmpPKCS11 = PKCS11.getInstance(libPath, functionList, initArgs, false);
			} catch (Exception ex) {
				logger.error(ex);
			}

			try {
				if (tmpPKCS11 != null) {
					// Passing true asks only for slots with a token present, so a removed token is
					// never matched and reads as not locked.
					slotList = tmpPKCS11.C_GetSlotList(true);

					for (long slot : slotList) {
						if (slot == slotId) {
							CK_TOKEN_INFO tokenInfo = tmpPKCS11.C_GetTokenInfo(slot);
							String info = tokenInfo.toString();
							logger.info(info);
							// The lock flag is found by searching the text form of the token info
							// rather than by testing flag bits.
							if (info != null && info.indexOf("CKF_USER_PIN_LOCKED") != -1) {
								logger.info("Token locked");
								return true;
							}

							logger.info("Token non locked");
						}
					}
				}

				return false;
			} catch (Exception ex) {
				logger.error(ex);
				return false;
			}
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}

	/**
	 * Polls the slot list up to twice, one second apart, and reports removal only if neither poll
	 * lists slotId among the slots with a token present. Example: a token absent on both polls
	 * gives true; a token present on the first poll gives false at once. A library that cannot be
	 * loaded also ends in true.
	 */
	private static boolean checkTokenRemoved(String libPath, long slotId) {
		logger.info("Check Token removed?");
		int attemptsLeft = 2;

		while (attemptsLeft > 0) {
			--attemptsLeft;

			try {
				CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
				String functionList = "C_GetFunctionList";
				PKCS11 tmpPKCS11 = null;
				long[] slotList = null;
				try {
					tmpPKCS11 = PKCS11.getInstance(libPath, functionList, initArgs, false);
				} catch (Exception ex) {
					logger.error(ex);
				}

				try {
					if (tmpPKCS11 != null) {
						slotList = tmpPKCS11.C_GetSlotList(true);

						for (long slot : slotList) {
							if (slot == slotId) {
								return false;
							}
						}
					}
				} catch (Exception ex) {
					logger.error(ex);
				}

				// The sleep also follows the second miss, so a removed token costs about two full
				// seconds before true is returned.
				Thread.sleep(1000L);
			} catch (Exception ex) {
				logger.error(ex);
			}
		}

		return true;
	}

	private static final String PKCS11_PROVIDER_NAME = "SecureMetricST3";
	private static final String NEW_PROVIDER = "SunPKCS11-SecureMetricST3";
	/**
	 * Config text of the provider now backing store. It is set just before each PIN load and
	 * cleared on any failure or probe, so an init call skips building a provider only when the
	 * same config was last loaded without error.
	 */
	private static String configPkcs11 = null;
	/**
	 * Single key store shared by all instances. It is replaced by each probe and by an init call
	 * that builds a new provider, and it is read by getAllPrivateKeyEntry and close.
	 */
	private static KeyStore store;
	/**
	 * Names of every provider this class has added. Entries are never removed, so
	 * removeAllProvider keeps removing all of them from Security.
	 */
	private static Map<String, String> providerNameMap = new ConcurrentHashMap<>();

	/**
	 * Security.removeProvider returns quietly for a name that is not installed, so stale names
	 * left in the map do no harm.
	 */
	private static void removeAllProvider() {
		if (providerNameMap != null && providerNameMap.size() > 0) {

			for (Map.Entry<String, String> entry : providerNameMap.entrySet()) {
				String providerName = entry.getKey();

				try {
					Security.removeProvider(providerName);
				} catch (Exception e) {
					logger.error("Remove Provider ERROR", e);
				}
			}
		}

	}

	/**
	 * Probes whether the IAIK provider can be built for the token's library and slot and can yield
	 * a key store; it returns false when the library file is missing. It clears configPkcs11
	 * first, so the next init call builds a fresh provider. The config string is only logged here.
	 */
	public static boolean checkIsProviderIAIK(USBTokenInfo token) {
		configPkcs11 = null;
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			return false;
		} else {
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath() + "\nslot="
					+ Long.toString(token.getToken().getSlot().getSlotID());
			logger.info(config);
			Properties pkcs11config = new Properties();
			pkcs11config.put("PKCS11_NATIVE_MODULE", token.getLibPath());
			pkcs11config.put("SLOT_ID", Long.toString(token.getToken().getSlot().getSlotID()));
			IAIKPkcs11 p = null;

			try {
				p = new IAIKPkcs11(pkcs11config);
				// The new name is recorded before removeAllProvider runs, so any provider already
				// installed under that name is removed and addProvider does not hit its -1
				// already-installed result.
				providerNameMap.put(p.getName(), p.getName());
				removeAllProvider();
				int resultAddProvider = Security.addProvider(p);
				if (resultAddProvider == -1) {
					logger.error("Add Provider Error: Existed");
				}
			} catch (Exception e) {
				logger.error(e);
				if ("PKCS11 not found".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				if ("Initialization failed".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				// For other errors the slot is polled. If the token is still present the method
				// goes on, and a provider that was built before the error is still asked for its
				// key store.
				if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
					configPkcs11 = null;
					return false;
				}
			}

			// p is null when the constructor itself threw an error not matched above while the
			// token was still present.
			if (p == null) {
				logger.error("Add Provider Error");
				return false;
			} else {
				try {
					// The key store comes from the IAIK provider's own token manager, not from
					// KeyStore.getInstance.
					store = p.getTokenManager().getKeyStore();
					return true;
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						configPkcs11 = null;
						return false;
					} else {
						configPkcs11 = null;
						return false;
					}
				}
			}
		}
	}

	/**
	 * Same probe with SunPKCS11 and the slot in the config. Success means the provider was made
	 * for this token and offers a "PKCS11" key store. No PIN is used.
	 */
	public static boolean checkIsProviderSunPKCS11(USBTokenInfo token) {
		configPkcs11 = null;
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			return false;
		} else {
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath() + "\nslot="
					+ Long.toString(token.getToken().getSlot().getSlotID());
			logger.info(config);
			SunPKCS11 p = null;

			try {
				// A leading "--" makes configure read the rest as inline configuration text rather
				// than a file name.
				p = (SunPKCS11) Security.getProvider("SunPKCS11").configure("--" + config);
				providerNameMap.put(p.getName(), p.getName());
				removeAllProvider();
				int resultAddProvider = Security.addProvider(p);
				if (resultAddProvider == -1) {
					logger.error("Add Provider Error: Existed");
				}
			} catch (Exception e) {
				logger.error(e);
				if ("PKCS11 not found".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				if ("Initialization failed".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				// Unlike the IAIK probe, any other error ends in false whether or not the token is
				// still present; the removal poll only adds up to two seconds.
				if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
					configPkcs11 = null;
					return false;
				}

				configPkcs11 = null;
				return false;
			}

			try {
				// The store is looked up by type among the installed providers rather than taken
				// from p.
				store = KeyStore.getInstance("PKCS11");
				return true;
			} catch (Exception e) {
				logger.error(e);
				if ("PKCS11 not found".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				} else {
					configPkcs11 = null;
					return false;
				}
			}
		}
	}

	/**
	 * Same probe as checkIsProviderSunPKCS11, but the config names no slot, which leaves the
	 * choice of slot to SunPKCS11. checkTokenRemoved still polls the token's own slot id.
	 */
	public static boolean checkIsProviderSunPKCS11NotSlotId(USBTokenInfo token) {
		configPkcs11 = null;
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			return false;
		} else {
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath();
			logger.info(config);
			SunPKCS11 p = null;

			try {
				p = (SunPKCS11) Security.getProvider("SunPKCS11").configure("--" + config);
				providerNameMap.put(p.getName(), p.getName());
				removeAllProvider();
				int resultAddProvider = Security.addProvider(p);
				if (resultAddProvider == -1) {
					logger.error("Add Provider Error: Existed");
				}
			} catch (Exception e) {
				logger.error(e);
				if ("PKCS11 not found".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				if ("Initialization failed".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				}

				if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
					configPkcs11 = null;
					return false;
				}

				configPkcs11 = null;
				return false;
			}

			try {
				store = KeyStore.getInstance("PKCS11");
				return true;
			} catch (Exception e) {
				logger.error(e);
				if ("PKCS11 not found".equals(e.getMessage())) {
					configPkcs11 = null;
					return false;
				} else {
					configPkcs11 = null;
					return false;
				}
			}
		}
	}

	/**
	 * Logs in with the IAIK provider, putting the PIN both into the provider properties and into
	 * the key store load. The result is NOT_INSTALLED_DRIVER when the library file is missing, an
	 * error code from provider setup, or the outcome of the load. close runs first, so the
	 * previous provider is logged out before a new one may replace it.
	 */
	public static PKCS11MessageCode initKeyIAIK(String pin, USBTokenInfo token) {
		close();
		PKCS11MessageCode code = new PKCS11MessageCode();
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			code.setResultCode(PKCS11MessageCode.NOT_INSTALLED_DRIVER);
			return code;
		} else {
			Properties pkcs11config = new Properties();
			logger.info("initKeyIAIK");
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath() + "\nslot="
					+ Long.toString(token.getToken().getSlot().getSlotID());
			logger.info(config);
			pkcs11config.put("PKCS11_NATIVE_MODULE", token.getLibPath());
			pkcs11config.put("SLOT_ID", Long.toString(token.getToken().getSlot().getSlotID()));
			pkcs11config.put("USER_PIN", pin);
			// When the config matches the last loaded one, the existing provider and store are
			// reused and only the PIN load below is repeated. The text is the same one initKey
			// builds for this token, so a store last loaded by initKey is reused here too.
			if (!config.equals(configPkcs11)) {
				IAIKPkcs11 p = null;

				try {
					p = new IAIKPkcs11(pkcs11config);
					providerNameMap.put(p.getName(), p.getName());
					removeAllProvider();
					int resultAddProvider = Security.addProvider(p);
					if (resultAddProvider == -1) {
						logger.error("Add Provider Error: Existed");
					}
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					if ("Initialization failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PROVIDER_INIT_FAIL);
						configPkcs11 = null;
						return code;
					}

					// If the token is still present, no code is returned here, and the key store
					// step below decides the result.
					if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
						configPkcs11 = null;
						return code;
					}
				}

				try {
					store = p.getTokenManager().getKeyStore();
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					code.setResultCode(PKCS11MessageCode.NOT_FOUND_USB);
					configPkcs11 = null;
					return code;
				}
			}

			try {
				// With no store, code goes back without SUCCESS being set. configPkcs11 is set
				// before the load so a later call can reuse this provider, and it is reset if the
				// load fails.
				if (store != null) {
					configPkcs11 = config;
					// Loading with a null stream and the PIN logs in to the token; the exception
					// message then selects the result code.
					store.load(null, pin.toCharArray());
					code.setResultCode(PKCS11MessageCode.SUCCESS);
				}

				return code;
			} catch (Exception e) {
				logger.error(e);
				configPkcs11 = null;
				if ("Token has been removed".equals(e.getMessage())) {
					code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
					return code;
				} else {
					// Unrecognised load errors count as WRONG_PIN. The token's lock flag is then
					// checked, and when it is set, TOKEN_LOCKED replaces either LOAD_FAILED or
					// WRONG_PIN.
					if ("load failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.LOAD_FAILED);
					} else {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.WRONG_PIN);
					}

					if (hasLocked(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.TOKEN_LOCKED);
					}

					return code;
				}
			}
		}
	}

	/**
	 * SunPKCS11 login for the token's slot, with the same steps and codes as initKeyIAIK, except
	 * that the PIN is used only in the store load. Also, any provider setup error not matched by
	 * message ends in NOT_FOUND_USB, or in TOKEN_HAS_BEEN_REMOVED after the removal poll.
	 */
	public static PKCS11MessageCode initKey(String pin, USBTokenInfo token) {
		close();
		PKCS11MessageCode code = new PKCS11MessageCode();
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			code.setResultCode(PKCS11MessageCode.NOT_INSTALLED_DRIVER);
			return code;
		} else {
			logger.info("initKeySunPKCS11");
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath() + "\nslot="
					+ Long.toString(token.getToken().getSlot().getSlotID());
			logger.info(config);
			if (!config.equals(configPkcs11)) {
				Provider p = null;

				try {
					p = Security.getProvider("SunPKCS11").configure("--" + config);
					providerNameMap.put(p.getName(), p.getName());
					removeAllProvider();
					int resultAddProvider = Security.addProvider(p);
					if (resultAddProvider == -1) {
						logger.error("Add Provider Error: Existed");
					}
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					if ("Initialization failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PROVIDER_INIT_FAIL);
						configPkcs11 = null;
						return code;
					}

					if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
						configPkcs11 = null;
						return code;
					}

					code.setResultCode(PKCS11MessageCode.NOT_FOUND_USB);
					configPkcs11 = null;
					return code;
				}

				try {
					// getInstance only selects a provider; there is no token access and no PIN use
					// until the load below.
					store = KeyStore.getInstance("PKCS11");
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					code.setResultCode(PKCS11MessageCode.NOT_FOUND_USB);
					configPkcs11 = null;
					return code;
				}
			}

			try {
				if (store != null) {
					configPkcs11 = config;
					store.load(null, pin.toCharArray());
					code.setResultCode(PKCS11MessageCode.SUCCESS);
				}

				return code;
			} catch (Exception e) {
				logger.error(e);
				configPkcs11 = null;
				if ("Token has been removed".equals(e.getMessage())) {
					code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
					return code;
				} else {
					if ("load failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.LOAD_FAILED);
					} else {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.WRONG_PIN);
					}

					if (hasLocked(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.TOKEN_LOCKED);
					}

					return code;
				}
			}
		}
	}

	/**
	 * Same as initKey, but the config names no slot; the slot id is still used for the removal and
	 * lock checks. Because its config text differs from initKey's, switching between the two
	 * always builds a new provider.
	 */
	public static PKCS11MessageCode initKeyNotSlotId(String pin, USBTokenInfo token) {
		close();
		PKCS11MessageCode code = new PKCS11MessageCode();
		File file = new File(token.getLibPath());
		if (!file.exists()) {
			code.setResultCode(PKCS11MessageCode.NOT_INSTALLED_DRIVER);
			return code;
		} else {
			logger.info("initKeySunPKCS11_NOT_SLOT_ID");
			String config = "name=SecureMetricST3\nlibrary=" + token.getLibPath();
			logger.info(config);
			if (!config.equals(configPkcs11)) {
				Provider p = null;

				try {
					p = Security.getProvider("SunPKCS11").configure("--" + config);
					providerNameMap.put(p.getName(), p.getName());
					removeAllProvider();
					int resultAddProvider = Security.addProvider(p);
					if (resultAddProvider == -1) {
						logger.error("Add Provider Error: Existed");
					}
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					if ("Initialization failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PROVIDER_INIT_FAIL);
						configPkcs11 = null;
						return code;
					}

					if (checkTokenRemoved(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
						configPkcs11 = null;
						return code;
					}

					code.setResultCode(PKCS11MessageCode.NOT_FOUND_USB);
					configPkcs11 = null;
					return code;
				}

				try {
					store = KeyStore.getInstance("PKCS11");
				} catch (Exception e) {
					logger.error(e);
					if ("PKCS11 not found".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.PKCS11_NOT_FOUND);
						configPkcs11 = null;
						return code;
					}

					code.setResultCode(PKCS11MessageCode.NOT_FOUND_USB);
					configPkcs11 = null;
					return code;
				}
			}

			try {
				if (store != null) {
					configPkcs11 = config;
					store.load(null, pin.toCharArray());
					code.setResultCode(PKCS11MessageCode.SUCCESS);
				}

				return code;
			} catch (Exception e) {
				logger.error(e);
				configPkcs11 = null;
				if ("Token has been removed".equals(e.getMessage())) {
					code.setResultCode(PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED);
					return code;
				} else {
					if ("load failed".equals(e.getMessage())) {
						code.setResultCode(PKCS11MessageCode.LOAD_FAILED);
					} else {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.WRONG_PIN);
					}

					if (hasLocked(token.getLibPath(), token.getToken().getSlot().getSlotID())) {
						logger.error("Sai mat khau:" + e.getMessage(), e);
						code.setResultCode(PKCS11MessageCode.TOKEN_LOCKED);
					}

					return code;
				}
			}
		}
	}

	/**
	 * Checks a PIN through the SunPKCS11 slot path only. On success the shared store stays loaded
	 * for this token.
	 */
	public PKCS11MessageCode verifyToken(USBTokenInfo token, String pinCode) throws Exception {
		return initKey(pinCode, token);
	}

	/**
	 * Collects a PrivateKeyEntry for every key alias of the shared store, which an init method
	 * must already have loaded. Keys are fetched with a null password because the PIN was given at
	 * load. A key with no certificate chain makes the PrivateKeyEntry constructor throw, so it is
	 * logged and skipped like any unreadable alias. An empty list comes back when store is null.
	 */
	public List<KeyStore.PrivateKeyEntry> getAllPrivateKeyEntry() throws Exception {
		ArrayList keyEntries = new ArrayList<>();
		if (store != null) {
			Enumeration<String> aliasesEnum = store.aliases();

			while (aliasesEnum.hasMoreElements()) {
				String alias = aliasesEnum.nextElement();
				if (store.isKeyEntry(alias)) {
					try {
						PrivateKey priKey = (PrivateKey) store.getKey(alias, (char[]) null);
						Certificate[] certChain = store.getCertificateChain(alias);
						keyEntries.add(new KeyStore.PrivateKeyEntry(priKey, certChain));
					} catch (Exception e) {
						logger.error(e);
					}
				}
			}
		}

		return keyEntries;
	}

	/**
	 * Tries providers in order and returns 1 for SunPKCS11 with a slot, 2 for SunPKCS11 without a
	 * slot, 3 for IAIK and 4 when none works, for the token of certInfo. Each
	 * probe replaces the registered provider and the shared store.
	 */
	public int checkProviderType(CertInfo certInfo) {
		if (checkIsProviderSunPKCS11(certInfo.getUsbInfo())) {
			return 1;
		} else {
			return checkIsProviderSunPKCS11NotSlotId(certInfo.getUsbInfo()) ? 2
					: (checkIsProviderIAIK(certInfo.getUsbInfo()) ? 3 : 4);
		}
	}

	/**
	 * Logs in to certInfo's token with the PIN and returns a one-entry map: the matching
	 * PrivateKeyEntry with SUCCESS, or null with the failure code. The method itself returns null
	 * only if no init call produced a code.
	 */
	public Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> login(CertInfo certInfo, String securePwd) {
		// Error results are stored under a null key
		Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> result = new HashMap<>();
		USBTokenInfo selectedToken = certInfo.getUsbInfo();

		PKCS11MessageCode msgCode = null;
		boolean isCheck = true;
		// Allows up to 5 passes, and only TOKEN_HAS_BEEN_REMOVED, PKCS11_NOT_FOUND and
		// PROVIDER_INIT_FAIL ask for another. Example: if initKey gives PROVIDER_INIT_FAIL, the
		// next pass tries initKeyNotSlotId, then initKeyIAIK if that also fails the same way. A
		// removed token is retried with initKey.
		int retryCheckNumber = 5;
		while (isCheck && retryCheckNumber > 0) {
			logger.info("Login to Token");
			isCheck = false;
			--retryCheckNumber;

			try {
				// The fallbacks run only right after such a setup failure; after a
				// TOKEN_HAS_BEEN_REMOVED retry, initKey is used again.
				if (msgCode != null
						&& (msgCode.getResultCode() == PKCS11MessageCode.PKCS11_NOT_FOUND || msgCode.getResultCode() == PKCS11MessageCode.PROVIDER_INIT_FAIL)) {
					msgCode = TokenManager.initKeyNotSlotId(securePwd, selectedToken);
					if (msgCode.getResultCode() == PKCS11MessageCode.PKCS11_NOT_FOUND || msgCode.getResultCode() == PKCS11MessageCode.PROVIDER_INIT_FAIL) {
						msgCode = TokenManager.initKeyIAIK(securePwd, selectedToken);
					}
				} else {
					msgCode = TokenManager.initKey(securePwd, selectedToken);
				}
			} catch (Exception e) {
				logger.error("Login to Token fail", e);
			}

			if (msgCode == null) {
				logger.error("Login to Token fail");
				return null;
			}
			if (msgCode.getResultCode() != PKCS11MessageCode.SUCCESS) {
				// Codes that break without setting isCheck end the loop at once. Case order does
				// not matter in a switch, so LOAD_FAILED and TOKEN_LOCKED, placed after default,
				// still return their own result.
				switch (msgCode.getResultCode()) {
				case PKCS11MessageCode.NOT_INSTALLED_DRIVER:
					logger.error("Login to Token fail: NOT INSTALLED DRIVER - File Driver not exist");
					break;
				case PKCS11MessageCode.NOT_FOUND_USB:
					logger.error("Login to Token fail: NOT FOUND Token");
					break;
				case PKCS11MessageCode.WRONG_PIN:
					logger.error("Login to Token fail: WRONG PIN");
					result.put(null, msgCode);
					return result;
				case PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED:
					isCheck = true;
					logger.error("Login to Token fail: TOKEN HAS BEEN REMOVED");
					break;
				case PKCS11MessageCode.PKCS11_NOT_FOUND:
					isCheck = true;
					logger.error("Login to Token fail: PKCS11 NOT FOUND");
					break;
				case PKCS11MessageCode.CERT_NOT_KEY_PAIR:
				case PKCS11MessageCode.GET_KEY_TOKEN_ERROR:
				default:
					logger.error("Login to Token fail: " + msgCode.getResultString());
					break;
				case PKCS11MessageCode.LOAD_FAILED:
					logger.error("Login to Token fail: LOAD_FAILED");
					result.put(null, msgCode);
					return result;
				case PKCS11MessageCode.TOKEN_LOCKED:
					logger.error("Login to Token fail: TOKEN_LOCKED");
					result.put(null, msgCode);
					return result;
				case PKCS11MessageCode.PROVIDER_INIT_FAIL:
					isCheck = true;
					logger.error("Login to Token fail: PROVIDER INIT FAIL");
				}
			}
		}

		// Reached after a non-retry failure, or when all 5 passes ended in a retry code; the last
		// code is returned.
		if (msgCode.getResultCode() != PKCS11MessageCode.SUCCESS) {
			result.put(null, msgCode);
			return result;
		}

		try {
			// Keys are read from the static store loaded above, so this relies on no other init
			// call running in between.
			List<KeyStore.PrivateKeyEntry> privateKeyEntryList = this.getAllPrivateKeyEntry();
			if (privateKeyEntryList != null && privateKeyEntryList.size() > 0) {
				for (int i = 0; i < privateKeyEntryList.size(); ++i) {
					KeyStore.PrivateKeyEntry pke = privateKeyEntryList.get(i);
					X509Certificate xc = (X509Certificate) pke.getCertificate();
					// Certificates are matched by comparing the Base64 of their DER encodings, so
					// only byte-identical certificates match, and the first match wins.
					if (xc != null && CommonUtils.encodeBase64(xc.getEncoded())
							.equals(CommonUtils.encodeBase64(certInfo.getCert().getEncoded()))) {
						result.put(pke, msgCode);
						return result;
					}
				}
			}

			logger.error("Certiticate not found key pair");
			// A successful login with no key whose certificate matches gives CERT_NOT_KEY_PAIR.
			result.put(null, new PKCS11MessageCode(PKCS11MessageCode.CERT_NOT_KEY_PAIR));
			return result;
		} catch (Exception e) {
			logger.error("Get Key from Token ERROR", e);
			result.put(null, new PKCS11MessageCode(PKCS11MessageCode.GET_KEY_TOKEN_ERROR));
			return result;
		}
	}

	/**
	 * Sets selectedToken before opening the session, so getCertInfoListInToken can pass it on. A
	 * name missing from usbTokenMap gives a null token and false.
	 */
	private boolean getNewSession(String tokenName) {
		try {
			this.selectedToken = this.usbTokenMap.get(tokenName);
			return this.getNewSession(this.selectedToken);
		} catch (Exception ex) {
			logger.error("Create new session failed", ex);
			return false;
		}
	}

	/**
	 * Only the status string "0" from UsbToken.initPKCS11 counts as success; any other status,
	 * including null, is logged and gives false.
	 */
	public boolean getNewSession(USBTokenInfo token) {
		try {
			if (token != null) {
				String status = UsbToken.initPKCS11(token);
				if (status != null && status.compareTo("0") == 0) {
					logger.info("Load PKCS#11 library successfully");
					return true;
				} else {
					logger.error("Load PKCS#11 failed: " + status);
				}
			} else {
				logger.error("Create new session failed");
			}
		} catch (Exception ex) {
			logger.error("Create new session failed", ex);
		}

		return false;
	}

	/**
	 * Opens the token, lists its certificates, and closes the session even when listing failed. It
	 * returns null if the session could not be opened or if listing threw.
	 */
	private List<CertInfo> getCertInfoListInToken(String tokenName) {
		if (!this.getNewSession(tokenName)) {
			logger.error("Tạo phiên làm việc với USB không thành công");
			return null;
		} else {
			long status = UsbToken.connectUSBToken();
			// -1 marks a failed connection; any other value is logged as the session.
			if (status != -1L) {
				logger.info("Connect Token OK: Session = " + status);
				List<CertInfo> list = null;
				try {
					List<X509PublicKeyCertificate> certList = UsbToken.getCertificatesInUSBToken();
					list = this.usbToken.getCertInfoListInUSBToken(certList, this.selectedToken);
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}

				UsbToken.disconnectUSBToken();
				return list;
			} else {
				logger.error("Tạo phiên làm việc với USB không thành công");
				return null;
			}
		}
	}

	/**
	 * Logs out the provider behind the shared store when it is an AuthProvider, as SunPKCS11 is;
	 * for IAIK it only logs. store and configPkcs11 are left unchanged, so a following init call
	 * with the same config reuses the store and loads it again with the PIN.
	 */
	public static void close() {
		if (store != null) {
			try {
				if (store.getProvider() instanceof AuthProvider) {
					logger.info("AuthProvider");
					AuthProvider ap = (AuthProvider) store.getProvider();
					if (ap != null) {
						try {
							ap.logout();
						} catch (Exception ex) {
							// Logout errors reporting that the token has been removed are not
							// logged.
							if (!ex.getMessage().contains("Token has been removed")) {
								logger.error(ex);
							}
						}
					}
				} else if (store.getProvider() instanceof IAIKPkcs11) {
					logger.info("IAIKPkcs11");
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			}
		}

	}
}
