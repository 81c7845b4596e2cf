#!/bin/bash
# Makes the keys of the backend stand-in (stubs/server): <outdir>/server.p12 (its key pair, CN
# bravadex.com, with every host it answers for), <outdir>/truststore.p12 (its certificate, for the
# test JVM's javax.net.ssl.trustStore) and <outdir>/hosts (those hosts at the loopback address, for
# -Djdk.net.hosts.file). Password: changeit. Does nothing when all three exist.
# Usage: stubs/make-keys.sh <outdir> [loopback address, 127.0.0.1 by default]
set -euo pipefail

out="${1:?usage: make-keys.sh <outdir>}"
address="${2:-127.0.0.1}"
pass=changeit
hosts="bravadex.com mobile-versions-api.example www.salesforce.com uservoice.example localhost"

if [ -f "$out/server.p12" ] && [ -f "$out/truststore.p12" ] && [ -f "$out/hosts" ]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt" "$out/hosts"

san=$(printf 'dns:%s,' $hosts)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=bravadex.com" -ext "SAN=${san%,}" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
keytool -importcert -noprompt -alias server -file "$out/server.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass"
echo "$address $hosts" > "$out/hosts"
