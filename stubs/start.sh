#!/bin/bash
# Starts the stand-in services (stubs/services): makes the stand-in CA (stubs/ca.sh), adds it to the
# program's trust store, builds the program if needed and runs it.
#   bash stubs/start.sh               in the foreground (log on stdout)
#   bash stubs/start.sh --background  in the background (log stubs/state/services.log), returns once its ports answer
#   bash stubs/start.sh --stop        stops the one started in the background
# Ports: http 8790 (CA certificate, CRL, timestamp), http 80, https 443, 8773, 8778 (80 and 443 need root).
# TRUST_STORE overrides the trust store file (default: the program's own, /var/MySignDesktop/ssl/cacerts).
set -euo pipefail
stubs="$(cd "$(dirname "$0")" && pwd)"
state="$stubs/state"
services="$stubs/services"
pidfile="$state/services.pid"
mode="${1:-}"
mkdir -p "$state"

running() { [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

if [ "$mode" = "--stop" ]; then
    if running; then kill "$(cat "$pidfile")"; echo "stand-in services stopped"; fi
    rm -f "$pidfile"
    exit 0
fi
if running; then echo "stand-in services already running (pid $(cat "$pidfile"))"; exit 0; fi

bash "$stubs/ca.sh"

# Trust store the program points the JVM at; made from the JDK's own when missing.
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")"
trust="${TRUST_STORE:-/var/MySignDesktop/ssl/cacerts}"
if [ ! -s "$trust" ]; then
    mkdir -p "$(dirname "$trust")"
    cp -L "$java_home/lib/security/cacerts" "$trust"
fi
keytool -delete -alias stand-in-ca -keystore "$trust" -storepass changeit >/dev/null 2>&1 || true
keytool -importcert -noprompt -alias stand-in-ca -file "$state/ca.crt" -keystore "$trust" -storepass changeit >/dev/null 2>&1

# Build when the classes are missing or older than a source file.
if [ ! -s "$services/target/classpath.txt" ] || [ -n "$(find "$services/src" "$services/pom.xml" -newer "$services/target/classpath.txt" -print -quit)" ]; then
    mvn -o -q -B -Dstyle.color=never -f "$services/pom.xml" compile || mvn -q -B -Dstyle.color=never -f "$services/pom.xml" compile
    touch "$services/target/classpath.txt"
fi
cmd=(java -cp "$services/target/classes:$(cat "$services/target/classpath.txt")" stubs.Main "$stubs")

if [ "$mode" != "--background" ]; then
    exec "${cmd[@]}"
fi
nohup "${cmd[@]}" >"$state/services.log" 2>&1 &
echo $! >"$pidfile"
for _ in $(seq 1 120); do
    up=1
    for port in 8790 80 443 8773 8778; do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null || { up=0; break; }
    done
    if [ $up = 1 ]; then echo "stand-in services running (pid $(cat "$pidfile"), log $state/services.log)"; exit 0; fi
    if ! running; then echo "stand-in services failed to start:" >&2; cat "$state/services.log" >&2; exit 1; fi
    sleep 0.5
done
echo "stand-in services did not answer in 60 s; log: $state/services.log" >&2
exit 1
