#!/bin/bash
# Stand-in USB token: makes (anew on each run) a SoftHSM2 token that the program finds like a
# plugged-in token, through /usr/lib/softhsm/libsofthsm2.so and the default SoftHSM2 config
# (tokens under /var/lib/softhsm/tokens). Needs the Debian packages softhsm2, opensc and openssl.
#
# Token "Stand-in Token", user PIN 123456 (SO PIN 12345678), two RSA keys, each with its
# certificate under the same CKA_ID (01 and 02); certificates are public objects. The certificates
# are issued by the stand-in CA (stubs/ca.sh) with the CA's AIA and CRL addresses on 127.0.0.1.
set -euo pipefail
stubs="$(cd "$(dirname "$0")" && pwd)"
state="$stubs/state"
out="$state/token"
module=/usr/lib/softhsm/libsofthsm2.so
label="Stand-in Token"
pin=123456
so_pin=12345678

bash "$stubs/ca.sh"
rm -rf "$out"
mkdir -p "$out"

# Drop the token of an earlier run (and any other token of that label), then make it again.
while softhsm2-util --show-slots 2>/dev/null | grep -q "Label:.*$label"; do
    softhsm2-util --delete-token --token "$label" >/dev/null
done
softhsm2-util --init-token --free --label "$label" --so-pin "$so_pin" --pin "$pin" >/dev/null

cat > "$out/leaf.ext" <<'EOF'
basicConstraints=critical,CA:false
keyUsage=critical,digitalSignature,nonRepudiation
extendedKeyUsage=emailProtection,clientAuth
subjectKeyIdentifier=hash
authorityKeyIdentifier=keyid
authorityInfoAccess=caIssuers;URI:http://127.0.0.1:8790/ca.crt
crlDistributionPoints=URI:http://127.0.0.1:8790/ca.crl
EOF

for n in 1 2; do
    id="0$n"
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out "$out/key$n.pem" 2>/dev/null
    openssl req -new -key "$out/key$n.pem" -out "$out/req$n.csr" \
        -subj "/C=VN/O=Stand-in Company/OU=Token User $n/CN=Token User $n/emailAddress=user$n@example.com"
    openssl x509 -req -in "$out/req$n.csr" -CA "$state/ca.crt" -CAkey "$state/ca.key" \
        -set_serial "0x$(openssl rand -hex 8)" -days 730 -sha256 -extfile "$out/leaf.ext" \
        -out "$out/cert$n.pem" 2>/dev/null
    openssl x509 -in "$out/cert$n.pem" -outform DER -out "$out/cert$n.der"
    softhsm2-util --import "$out/key$n.pem" --token "$label" --pin "$pin" --label "Token User $n" --id "$id" >/dev/null
    pkcs11-tool --module "$module" --token-label "$label" --login --pin "$pin" \
        --write-object "$out/cert$n.der" --type cert --id "$id" --label "Token User $n" >/dev/null
done

echo "SoftHSM2 token \"$label\" ready: $(pkcs11-tool --module "$module" --token-label "$label" --list-objects --type cert 2>/dev/null | grep -c 'Certificate Object') certificates"
