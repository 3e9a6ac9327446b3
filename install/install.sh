#!/bin/bash
# Installs, as root, the files the program reads outside its jar on Linux, under
# /var/MySignDesktop (utils.Constants): the example PDF, the watermark images, the fonts, the
# HTTPS keystore for 127.0.0.1 with its certificate, and the trust store (a copy of the JDK's).
# Needs Debian's fonts-liberation2 and fonts-roboto.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dest=/var/MySignDesktop
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")
mkdir -p "$dest/fonts" "$dest/ssl"
cp -r "$here/example" "$here/images" "$dest/"
cp /usr/share/fonts/truetype/liberation2/LiberationSerif-Regular.ttf "$dest/fonts/times.ttf"
cp /usr/share/fonts/truetype/liberation2/LiberationSans-Regular.ttf "$dest/fonts/arial.ttf"
cp "$(find /usr/share/fonts -iname 'RobotoCondensed-Regular.ttf' | head -1)" "$dest/fonts/ROBOTOCONDENSED-REGULAR.TTF"
if [ ! -s "$dest/ssl/keystore.p12" ]; then
    keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
        -ext "san=ip:127.0.0.1,dns:localhost" -storetype PKCS12 -keystore "$dest/ssl/keystore.p12" \
        -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias localhost -keystore "$dest/ssl/keystore.p12" -storepass changeit -file "$dest/ssl/localhost.crt"
fi
if [ ! -s "$dest/ssl/cacerts" ]; then
    cp "$java_home/lib/security/cacerts" "$dest/ssl/cacerts"
fi
