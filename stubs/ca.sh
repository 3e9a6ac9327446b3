#!/bin/bash
# Stand-in CA: makes, once, the key and self-signed certificate of the CA that stands in for the
# real one here (stubs/state/ca.key, PKCS#8 PEM; stubs/state/ca.crt, PEM). The SoftHSM2 token script
# and the stand-in services both issue their certificates with it.
set -euo pipefail
state="$(cd "$(dirname "$0")" && pwd)/state"
mkdir -p "$state"
if [ ! -s "$state/ca.key" ] || [ ! -s "$state/ca.crt" ]; then
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out "$state/ca.key" 2>/dev/null
    openssl req -x509 -new -key "$state/ca.key" -sha256 -days 3650 -subj "/C=VN/O=Stand-in CA/CN=Stand-in CA" \
        -addext "basicConstraints=critical,CA:true" -addext "keyUsage=critical,keyCertSign,cRLSign" -out "$state/ca.crt"
fi
