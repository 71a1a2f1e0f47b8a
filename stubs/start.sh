#!/usr/bin/env bash
# Starts the stand-in server (StandInServer.java) on 127.0.0.1:443 with fresh seed data, making its
# certificate for the seven host names and the app's truststore first if they are missing.
# With --if-down it leaves a stand-in that is already answering alone.
set -euo pipefail
cd "$(dirname "$0")"
answering() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if [ "${1:-}" = "--if-down" ] && answering; then exit 0; fi
pkill -f 'java StandInServer.java' || true
for i in $(seq 50); do answering || break; sleep 0.2; done
if [ ! -f keys/truststore.p12 ]; then
    mkdir -p keys
    names=$(awk '!/^#/ {printf "%sdns:%s", (n++ ? "," : ""), $2}' hosts)
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=rewards.example" \
        -ext "SAN=$names" -keystore keys/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias standin -keystore keys/server.p12 -storepass changeit -rfc -file keys/server.cer
    keytool -importcert -noprompt -alias standin -file keys/server.cer -keystore keys/truststore.p12 \
        -storetype PKCS12 -storepass changeit
fi
nohup java StandInServer.java . > keys/server.log 2>&1 &
for i in $(seq 100); do answering && exit 0; sleep 0.2; done
cat keys/server.log
exit 1
