/*
 * Resolves a CRL for a URL through three tiers: an in-memory map, a CRL.crl file in a per-CA
 * folder on disk, and a network download, with older files kept under a backup subfolder as
 * fallbacks. getCachedCRL drives the whole path, and every other method is a helper for it. The
 * three static maps are shared by all threads and keyed by URL. All download, verification and
 * file work for one URL runs under that URL's lock object, so the per-URL RetryTracker is only
 * touched while that lock is held.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Giữ file CRL.crl là file hiện hành trong từng folder CA, còn tách CRL mới
 * tải từ trên mạng ra trước khi ghi đè để khỏi làm mất bản cũ.
 */
public class CRLCache {
    private static Logger logger = LogManager.getLogger(CRLCache.class);

    // Thư mục gốc cho chức năng cache CRL
    private static final String CRL_BASE_CACHE_DIR = Constants.APPDATA_FOLDER_PATH 
            + Constants.FILE_SEPARATOR + "MySign"
            + Constants.FILE_SEPARATOR + "MySign Desktop"
            + Constants.FILE_SEPARATOR + "CRL";

    // Thư mục con dùng để lưu các bản sao lịch sử của CRL
    private static final String CRL_BACKUP_SUBDIR = "backup";

    // Quản lý truy cập đồng thời vào cache và ghi nhận số lần thử tải CRL cho từng URL
    private static final int CRL_DOWNLOAD_MAX_RETRIES = 3;
    /**
     * canRetry compares against this limit, while the download loop in getCachedCRL runs up to
     * CRL_DOWNLOAD_MAX_RETRIES attempts per call, so one call of three failed attempts uses up the
     * whole window's quota.
     */
    private static final int CRL_DOWNLOAD_MAX_RETRIES_PER_INTERVAL = 3;

    // Khoảng thời gian reset counter (5 phút)
    private static final long CRL_DOWNLOAD_RETRY_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Holds whatever getCachedCRL last returned for a URL, including fallbacks that may be outside
     * their validity window; every read checks isCRLValid, so such an entry only sends the caller
     * down the slow path again.
     */
    private static final ConcurrentMap<String, X509CRL> CRL_GLOBAL_CACHE = new ConcurrentHashMap<>();
    /**
     * Entries are created on first download need and never removed, so a URL's attempt count
     * survives across calls until the 300000 ms window (5 * 60 * 1000) passes.
     */
    private static final ConcurrentMap<String, RetryTracker> CRL_RETRY_TRACKER_MAP = new ConcurrentHashMap<>();
    /**
     * computeIfAbsent gives every thread exactly one lock object per URL, so callers for the same
     * URL queue up while different URLs load in parallel; entries are never removed.
     */
    private static final ConcurrentMap<String, Object> CRL_DOWNLOAD_LOCKS = new ConcurrentHashMap<>();

    /**
     * Lấy CRL cho một URL nhất định với cơ chế cache và tải lại khi cần.
     * Quy trình:
     *  1. Kiểm tra bộ nhớ cache.
     *  2. Nếu chưa có, sử dụng cơ chế lock đồng bộ riêng cho mỗi URL để đảm bảo chỉ một thread tải CRL.
     *  3. Kiểm tra file CRL đang lưu (current); nếu hợp lệ thì dùng luôn.
     *  4. Nếu không, tải CRL từ URL (nếu chưa vượt quá số lần thử của lần cuối cùng gọi hàm trong khoảng thời gian cấm).
     *  5. Nếu tải thành công, chuyển CRL cũ từ file sang thư mục backup, sau đó lưu CRL mới làm file current.
     *  6. Nếu tải thất bại, sử dụng file CRL cached (current hoặc backup) làm fallback.
     *
     * @param crlUrl URL của CRL
     * @param ca Certificate của CA (để xác định thư mục lưu CRL)
     * @return Đối tượng X509CRL (có thể null nếu không lấy được)
     */
    public static X509CRL getCachedCRL(String crlUrl, X509Certificate ca) {
        // 1. Kiểm tra cache trong bộ nhớ cho crlUrl
        X509CRL cached = CRL_GLOBAL_CACHE.get(crlUrl);
        // Lock-free fast path; an expired or not-yet-valid entry falls through rather than being
        // returned.
        if (cached != null && isCRLValid(cached)) {
            logger.info("Global cache: Su dung CRL trong bo nho cho URL: " + crlUrl);
            return cached;
        }

        // Double-checked pattern: another thread may have filled the cache while this one waited
        // on the lock, so the map is read again after acquiring it.
        Object lock = CRL_DOWNLOAD_LOCKS.computeIfAbsent(crlUrl, k -> new Object());
        synchronized (lock) {
            // 2. Kiểm tra lại cache sau khi nhận khóa
            cached = CRL_GLOBAL_CACHE.get(crlUrl);
            if (cached != null && isCRLValid(cached)) {
                logger.info("Sau lock: Dung CRL trong bo nho cho URL: " + crlUrl);
                return cached;
            }

            // 3. Kiểm tra file CRL đang lưu (current)
            X509CRL fileCached = loadCurrentCRL(crlUrl, ca);
            // A current file on disk is promoted into memory only if it is inside its validity
            // window; otherwise the code goes on to the network.
            if (fileCached != null && isCRLValid(fileCached)) {
                CRL_GLOBAL_CACHE.put(crlUrl, fileCached);
                logger.info("File cache: Dung CRL cached hop le cho URL: " + crlUrl);
                return fileCached;
            }

            // 4. Chỉ tải CRL nếu chưa vượt quá số lần thử trong khoảng thời gian cấm
            RetryTracker tracker = CRL_RETRY_TRACKER_MAP.computeIfAbsent(crlUrl, k -> new RetryTracker());
            // When the quota is used up no download is tried. The current file read here can be
            // the same out-of-window CRL that was just rejected, and it is returned anyway, with
            // the newest backup used only when there is no readable current file.
            if (!tracker.canRetry()) {
                logger.info("Da vuot qua han muc retry cho URL: " + crlUrl);
                fileCached = loadCurrentCRL(crlUrl, ca);
                if (fileCached == null) {
                    fileCached = loadBackupCRL(crlUrl, ca);
                }
                if (fileCached != null) {
                    // Caching a possibly invalid CRL is harmless for reads, because the validity
                    // check on the fast path rejects it on the next call.
                    CRL_GLOBAL_CACHE.put(crlUrl, fileCached);
                    return fileCached;
                }
                return null;
            }

            // 5. Download CRL mới với cơ chế retry gia tăng số lần đếm mỗi lần tải
            X509CRL newCRL = null;
            int attempts = 0;
            // At most three attempts per call; the loop stops at the first CRL that downloads and
            // encodes.
            while (attempts < CRL_DOWNLOAD_MAX_RETRIES) {
                attempts++;
                // Counted before the download, so successful attempts also count. canRetry is not
                // rechecked inside the loop, so a count of 2 that passes the gate can reach 5
                // after three failures.
                tracker.recordRetry();
                logger.info("Download CRL (lan " + attempts + ") tu URL: " + crlUrl);
                newCRL = CRLUtils.downloadCRL(crlUrl);
                if (newCRL != null) {
                    try {
                        // getEncoded acts as a sanity check; a CRL that cannot re-encode is
                        // treated like a failed attempt and the loop tries again.
                        newCRL.getEncoded();
                    } catch (Exception ex) {
                        logger.error("CRL tai ve khong hop le (lan " + attempts + "): " + ex.getMessage(), ex);
                        newCRL = null;
                    }
                }
                if (newCRL != null) break;
            }
            // Without a CA there is no key to check the signature, so the download is discarded.
            // Note that the fallback loads below then call findCAFolder with a null CA, which
            // downloads the CRL again to find its issuer.
            if (newCRL != null && ca == null) {
                logger.info("Khong co CA nao xac thuc duoc CRL tu URL: " + crlUrl);
                newCRL = null;
            }
            if (newCRL != null) {
                try {
                    // ca is non-null here because the step above clears newCRL whenever it is
                    // null; a bad signature sends the flow to the file fallback.
                    newCRL.verify(ca.getPublicKey());
                } catch (Exception ex) {
                    logger.error("Loi xac minh chu ky cua CRL tu URL " + crlUrl + ": " + ex.getMessage(), ex);
                    newCRL = null;
                }
            }

            if (newCRL != null) {
                // Nếu đã có CRL mới và thisUpdate của nó mới hơn thì di chuyển file CRL cũ sang backup và lưu CRL mới vào file current
                X509CRL currentCRL = loadCurrentCRL(crlUrl, ca);
                // The current file is kept unless the download's thisUpdate is strictly later;
                // with equal thisUpdate values the file wins. The kept file is not checked against
                // isCRLValid, so it may already be past nextUpdate.
                if (currentCRL != null && !newCRL.getThisUpdate().after(currentCRL.getThisUpdate())) {
                    logger.info("CRL tai ve khong moi hon file current, su dung file current.");
                    CRL_GLOBAL_CACHE.put(crlUrl, currentCRL);
                    return currentCRL;
                } else {
                    // Order matters: the rename must empty CRL.crl before saveCurrentCRL writes
                    // the new bytes, or the older CRL would be overwritten instead of archived.
                    moveCurrentToBackup(crlUrl, ca);
                    // Besides writing CRL.crl, this also writes a timestamped copy of the new CRL
                    // into the backup folder.
                    saveCurrentCRL(newCRL, ca);
                    CRL_GLOBAL_CACHE.put(crlUrl, newCRL);
                    logger.info("Luu CRL moi vao cache cho URL: " + crlUrl);
                    return newCRL;
                }
            } else {
                // 6. Fallback: sử dụng CRL cached từ file (current hoặc backup)
                X509CRL fallback = loadCurrentCRL(crlUrl, ca);
                // Current file first, then the newest backup by modification time; neither is
                // checked for validity here.
                if (fallback == null) {
                    fallback = loadBackupCRL(crlUrl, ca);
                }
                if (fallback != null) {
                    CRL_GLOBAL_CACHE.put(crlUrl, fallback);
                    logger.info("Fallback: Dung file CRL cached cu cho URL: " + crlUrl);
                    return fallback;
                }
                // Null only when no download succeeded and neither a current nor a backup file
                // could be read.
                return null;
            }
        }
    }

    /**
     * Kiểm tra tính hợp lệ của CRL dựa trên thời gian hiện tại.
     *
     * @param crl Đối tượng X509CRL
     * @return true nếu CRL đang hợp lệ, false nếu không
     */
    private static boolean isCRLValid(X509CRL crl) {
        // Both comparisons are strict, so a CRL is invalid at the exact thisUpdate and nextUpdate
        // instants; a null nextUpdate means it never expires here.
        java.util.Date now = new java.util.Date();
        // CRL hợp lệ nếu đã có thisUpdate và chưa đến nextUpdate (nếu nextUpdate không null)
        return now.after(crl.getThisUpdate())
                && (crl.getNextUpdate() == null || now.before(crl.getNextUpdate()));
    }

    /**
     * Xác định thư mục lưu CRL dựa vào thông tin CA.
     * Ví dụ: CRL_BASE_CACHE_DIR/<CN>/<fingerprint>
     *
     * @param crl X509CRL (dùng để lấy issuer nếu cần)
     * @param ca X509Certificate của CA
     * @return Thư mục tương ứng với CA
     * @throws Exception Nếu có lỗi khi tính fingerprint
     */
    private static File getCAFolder(X509CRL crl, X509Certificate ca) throws Exception {
        // With a CA present the CRL argument is never read, which is why saveCurrentCRL and
        // findCAFolder land in the same folder for the same CA. If both arguments are null this
        // throws, and the callers' catch blocks turn that into null.
        String subjectDN = ca != null ? ca.getSubjectX500Principal().getName() : crl.getIssuerX500Principal().getName();
        String cn = getCommonName(subjectDN);
        // A DN without a CN component still gets a folder name.
        if(cn == null || cn.isEmpty()){
            cn = "unknown";
        }
        String caFingerprint;
        if (ca != null) {
            // The CA path hashes the whole certificate while the CRL path hashes only the issuer
            // name encoding, so the same CA maps to different folders depending on whether a CA
            // certificate was supplied.
            caFingerprint = getFingerprint(ca.getEncoded());
        } else {
            caFingerprint = getFingerprint(crl.getIssuerX500Principal().getEncoded());
        }
        // Example: a CA with CN "Test CA" maps to the base folder, then Test_CA, then the 40 hex
        // characters of its fingerprint. The folder is created even on read-only lookups.
        File folder = new File(CRL_BASE_CACHE_DIR + File.separator + sanitize(cn) + File.separator + caFingerprint);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * The CA alone names its folder; the CRL is downloaded to find its issuer only without a CA.
     * @return the CA's folder, or null when there is no CA and the CRL cannot be downloaded
     */
    private static File findCAFolder(String crlUrl, X509Certificate ca) throws Exception {
        // The CRL is downloaded only to learn its issuer when no CA certificate is given; with a
        // CA no network access happens here.
        X509CRL crl = ca != null ? null : CRLUtils.downloadCRL(crlUrl);
        if (crl == null && ca == null) {
            return null;
        }
        return getCAFolder(crl, ca);
    }

    /**
     * Trả về thư mục backup tương ứng với CA để lưu lịch sử CRL.
     *
     * @param crl X509CRL mẫu dùng để định vị CA
     * @param ca chứng thư CA
     * @return thư mục backup
     * @throws Exception nếu không xác định được thư mục CA
     */
    private static File getCABackupFolder(X509CRL crl, X509Certificate ca) throws Exception {
        File caFolder = getCAFolder(crl, ca);
        File backupFolder = new File(caFolder, CRL_BACKUP_SUBDIR);
        if (!backupFolder.exists()) {
            backupFolder.mkdirs();
        }
        return backupFolder;
    }

    /**
     * Đọc CRL hiện hành từ file CRL.crl trong thư mục CA.
     *
     * @param crlUrl URL của CRL
     * @param ca chứng thư CA
     * @return CRL hiện hành hoặc null nếu không có file
     */
    private static X509CRL loadCurrentCRL(String crlUrl, X509Certificate ca) {
        try {
            File caFolder = findCAFolder(crlUrl, ca);
            if (caFolder == null) {
                return null;
            }
            // The current CRL always lives under the fixed name CRL.crl; backups use generated
            // names and never collide with it.
            File currentFile = new File(caFolder, "CRL.crl");
            if (!currentFile.exists()) {
                return null;
            }
            // An unreadable file is deleted by loadCRLFromFile, so a corrupt current file is
            // removed and this returns null.
            return loadCRLFromFile(currentFile);
        } catch (Exception e) {
            // Every failure, including a failed issuer download, yields null so callers can fall
            // back.
            logger.error("Loi loadCurrentCRL: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Lấy một bản backup CRL tương ứng để fallback khi không thể tải CRL mới.
     *
     * @param crlUrl URL CRL
     * @param ca chứng thư CA
     * @return CRL từ thư mục backup hoặc null nếu không có
     */
    private static X509CRL loadBackupCRL(String crlUrl, X509Certificate ca) {
        try {
            File caFolder = findCAFolder(crlUrl, ca);
            if (caFolder == null) {
                return null;
            }
            File backupDir = new File(caFolder, CRL_BACKUP_SUBDIR);
            if (!backupDir.exists()) {
                return null;
            }
            File[] files = backupDir.listFiles((dir, name) -> name.endsWith(".crl"));
            // listFiles returns null on an I/O error, and that is treated like an empty folder.
            if (files == null || files.length <= 0) {
                return null;
            }
            // Picks the file with the greatest lastModified; on ties the first in listing order,
            // which the file system decides, is kept.
            File selected = files[0];
            for (File f : files) {
                if (f.lastModified() > selected.lastModified()) {
                    selected = f;
                }
            }
            // If the newest backup is unreadable it is deleted and null is returned; older backups
            // are not tried in the same call.
            return loadCRLFromFile(selected);
        } catch (Exception e) {
            logger.error("Loi loadBackupCRL: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Di chuyển file CRL.crl hiện hành vào thư mục backup với tên chứa thông tin extension.
     *
     * @param crlUrl URL của CRL
     * @param ca chứng thư CA
     */
    private static void moveCurrentToBackup(String crlUrl, X509Certificate ca) {
        try {
            File caFolder = findCAFolder(crlUrl, ca);
            if (caFolder == null) {
                return;
            }
            File currentFile = new File(caFolder, "CRL.crl");
            if (!currentFile.exists()) {
                return;
            }
            File backupDir = new File(caFolder, CRL_BACKUP_SUBDIR);
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            // The backup is named after the CRL being moved, not the new one.
            X509CRL temp = loadCRLFromFile(currentFile);
            // Null means CRL.crl could not be parsed and has already been deleted, so there is
            // nothing left to move.
            if (temp == null) {
                return;
            }
            // Lấy số CRL từ extension (nếu có)
            String crlNumber = "0";
            // The extension value is a DER OCTET STRING wrapping the encoded INTEGER, so it is
            // unwrapped twice; the name uses "0" when the extension or the INTEGER is missing.
            byte[] crlNumExt = temp.getExtensionValue(org.bouncycastle.asn1.x509.Extension.cRLNumber.getId());
            if (crlNumExt != null) {
                org.bouncycastle.asn1.ASN1InputStream asn1In = new org.bouncycastle.asn1.ASN1InputStream(new ByteArrayInputStream(crlNumExt));
                org.bouncycastle.asn1.ASN1Primitive derObj = asn1In.readObject();
                asn1In.close();
                if (derObj instanceof org.bouncycastle.asn1.ASN1OctetString) {
                    byte[] octets = ((org.bouncycastle.asn1.ASN1OctetString) derObj).getOctets();
                    org.bouncycastle.asn1.ASN1InputStream asn1In2 = new org.bouncycastle.asn1.ASN1InputStream(new ByteArrayInputStream(octets));
                    org.bouncycastle.asn1.ASN1Primitive derObj2 = asn1In2.readObject();
                    asn1In2.close();
                    if (derObj2 instanceof org.bouncycastle.asn1.ASN1Integer) {
                        crlNumber = ((org.bouncycastle.asn1.ASN1Integer) derObj2).getValue().toString();
                    }
                }
            }
            // Name shape: crl_<number>_from_<ddMMyyyy>_to_<ddMMyyyy or
            // unknown>_<yyyyMMddHHmmss>.crl, with the last part taken from the moment of the move,
            // not from the CRL.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            String validFrom = sdf.format(temp.getThisUpdate());
            String validTo = temp.getNextUpdate() != null ? sdf.format(temp.getNextUpdate()) : "unknown";
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String backupName = "crl_" + crlNumber + "_from_" + validFrom + "_to_" + validTo + "_" + timestamp + ".crl";
            File backupFile = new File(backupDir, backupName);
            // If the rename fails, nothing is logged and CRL.crl stays in place, where
            // saveCurrentCRL then overwrites it.
            if (currentFile.renameTo(backupFile)) {
                logger.info("Di chuyen file current CRL sang backup: " + backupFile.getAbsolutePath());
            }
        } catch (Exception e) {
            logger.error("Loi moveCurrentToBackup: " + e.getMessage(), e);
        }
    }

    /**
     * Lưu CRL vừa tải về dưới dạng file current.
     *
     * @param crl CRL mới
     * @param ca chứng thư CA
     */
    private static void saveCurrentCRL(X509CRL crl, X509Certificate ca) {
        try {
            // getCachedCRL only reaches this point with a non-null CA, so the folder matches the
            // one that loadCurrentCRL and moveCurrentToBackup use.
            File caFolder = getCAFolder(crl, ca);
            if (!caFolder.exists()) {
                caFolder.mkdirs();
            }
            File currentFile = new File(caFolder, "CRL.crl");
            // FileOutputStream truncates any existing CRL.crl before writing the DER bytes.
            try (OutputStream os = new FileOutputStream(currentFile)) {
                os.write(crl.getEncoded());
            }
            logger.info("Da luu file current CRL: " + currentFile.getAbsolutePath());
            // Đồng thời lưu backup
            File backupDir = new File(caFolder, CRL_BACKUP_SUBDIR);
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            // Same CRL-number decoding as in moveCurrentToBackup, here with try-with-resources
            // closing both ASN.1 streams.
            String crlNumber = "0";
            byte[] crlNumExt = crl.getExtensionValue(org.bouncycastle.asn1.x509.Extension.cRLNumber.getId());
            if (crlNumExt != null) {
                try (org.bouncycastle.asn1.ASN1InputStream asn1In = new org.bouncycastle.asn1.ASN1InputStream(new ByteArrayInputStream(crlNumExt))) {
                    org.bouncycastle.asn1.ASN1Primitive derObj = asn1In.readObject();
                    if (derObj instanceof org.bouncycastle.asn1.ASN1OctetString) {
                        byte[] octets = ((org.bouncycastle.asn1.ASN1OctetString) derObj).getOctets();
                        try (org.bouncycastle.asn1.ASN1InputStream asn1In2 = new org.bouncycastle.asn1.ASN1InputStream(new ByteArrayInputStream(octets))) {
                            org.bouncycastle.asn1.ASN1Primitive derObj2 = asn1In2.readObject();
                            if (derObj2 instanceof org.bouncycastle.asn1.ASN1Integer) {
                                crlNumber = ((org.bouncycastle.asn1.ASN1Integer) derObj2).getValue().toString();
                            }
                        }
                    }
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
            String validFrom = sdf.format(crl.getThisUpdate());
            String validTo = crl.getNextUpdate() != null ? sdf.format(crl.getNextUpdate()) : "unknown";
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String backupName = "crl_" + crlNumber + "_from_" + validFrom + "_to_" + validTo + "_" + timestamp + ".crl";
            File backupFile = new File(backupDir, backupName);

            // This copy gets the latest modification time in the backup folder, so loadBackupCRL
            // will normally pick it over the file that was just moved there.
            try (OutputStream backupOut = new FileOutputStream(backupFile)) {
                backupOut.write(crl.getEncoded());
            }
            logger.info("Da backup CRL vao file: " + backupFile.getAbsolutePath());
        } catch (Exception e) {
            logger.error("Loi saveCurrentCRL: " + e.getMessage(), e);
        }
    }

    /**
     * Đọc CRL từ file.
     *
     * @param file File chứa CRL đã mã hóa
     * @return Đối tượng X509CRL hoặc null nếu có lỗi
     */
    private static X509CRL loadCRLFromFile(File file) {
        // generateCRL reads a single CRL; any exception, including a missing file, leads to the
        // delete below.
        try (InputStream in = new FileInputStream(file)) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return (X509CRL) cf.generateCRL(in);
        } catch (Exception e) {
            logger.error("Loi doc file CRL (" + file.getAbsolutePath() + "): " + e.getMessage(), e);
            // The file is deleted on any read failure so that a corrupt cache file is not parsed
            // again on later calls; the return value of delete is ignored.
            file.delete();
            return null;
        }
    }

    /**
     * Tạo fingerprint SHA-1 của dữ liệu (dùng để đặt tên thư mục CA).
     *
     * @param data Dữ liệu mã hóa
     * @return Chuỗi fingerprint
     */
    public static String getFingerprint(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two uppercase hex digits per byte; SHA-1 gives 20 bytes, so the result is 40
                // characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            logger.error(e);
        }
        // On failure every caller gets the same string, so the affected CAs would share one folder
        // name.
        return "unknown";
    }

    /**
     * Sanitizes a string to serve as a valid folder name.
     *
     * @param input the input string (e.g. common name)
     * @return a sanitized string for use as a folder name
     */
    private static String sanitize(String input) {
        // Each run of path-unsafe characters, whitespace or commas collapses to one underscore,
        // for example "Test CA" becomes "Test_CA".
        return input.replaceAll("[\\\\/:*?\"<>|\\s,]+", "_");
    }

    /**
     * Extracts the Common Name (CN) from a Distinguished Name (DN).
     *
     * @param dn the Distinguished Name
     * @return Common Name or null if not found
     */
    private static String getCommonName(String dn) {
        if (dn == null) return null;
        // The DN is split on every comma and the first component starting with CN= wins, so
        // "CN=Test CA,O=Org" gives "Test CA"; a comma inside the CN value would cut it short.
        String[] parts = dn.split(",");
        for (String part : parts) {
            part = part.trim();
            if (part.startsWith("CN=")) {
                return part.substring(3);
            }
        }
        return null;
    }

    /**
     * Lớp nội bộ theo dõi số lần retry tải CRL của một URL.
     * Nếu quá số lần cho phép, sẽ cấm retry trong khoảng thời gian cấm.
     */
    private static class RetryTracker {
        /**
         * Số lần đã thử tải CRL cho 1 URL CRL nào đó trong khoảng thời gian gần đây.<p>
         * Ví dụ:<p>
         *   1: lần đầu tiên tải CRL URL<p>
         *   2: lần 2: Tải CRL URL lần 2, vì lần 1 tải CRL URL bị lỗi hay rỗng<p>
         *   3: lần 3: Tải CRL URL lần 3, vì lần 2 bị lỗi hay rỗng<p>
         */
        private AtomicInteger count;

        /**
         * Timestamp lần đầu tiên của lần thử này (được cập nhật khi reset bộ đếm)
         */
        private long firstAttemptTime;

        public RetryTracker() {
            this.count = new AtomicInteger(0);
            // The window starts when the tracker is created, not at the first download, and later
            // resets move it to the time of the call that notices expiry.
            this.firstAttemptTime = System.currentTimeMillis();
        }

        /**
         * Ghi nhận một lần thử tải CRL. Nếu quá 5 phút kể từ lần thử đầu tiên, reset bộ đếm.
         */
        public void recordRetry() {
            long now = System.currentTimeMillis();
            // Strictly more than 300000 ms since the window start resets the count before this
            // attempt is added.
            if (now - firstAttemptTime > CRL_DOWNLOAD_RETRY_INTERVAL_MS) {
                // Reset counter nếu đã trôi qua 5 phút
                firstAttemptTime = now;
                count.set(0);
            }
            count.incrementAndGet();
        }

        /**
         * Kiểm tra xem có được phép thử tải CRL không.
         * Nếu quá 5 phút, reset counter và cho phép thử mới.
         *
         * @return true nếu được phép thử, false nếu đã vượt quá số lần cho phép trong 5 phút
         */
        public boolean canRetry() {
            long now = System.currentTimeMillis();
            // The reset happens here too, because a URL whose quota is used up reaches canRetry
            // but never recordRetry until the window has expired.
            if (now - firstAttemptTime > CRL_DOWNLOAD_RETRY_INTERVAL_MS) {
                // Reset counter và thời gian đầu tiên nếu đã đủ 5 phút
                firstAttemptTime = now;
                count.set(0);
                return true;
            }
            // True while fewer than 3 attempts were recorded in the current window; the count can
            // sit above 3, as the loop in getCachedCRL shows.
            return count.get() < CRL_DOWNLOAD_MAX_RETRIES_PER_INTERVAL;
        }
    }
}
