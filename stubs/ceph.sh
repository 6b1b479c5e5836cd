#!/usr/bin/env bash
# Stand-in for Ceph: fetches S3Proxy through Maven and starts it in the background with stubs/s3proxy.conf,
# then waits until it answers. One that already answers is left alone; target/s3proxy.pid names one it started.
set -euo pipefail
cd "$(dirname "$0")/.."
answers() { curl -s -o /dev/null http://127.0.0.1:8085/; }
answers && exit 0
mvn -B -q dependency:copy -Dartifact=org.gaul:s3proxy:2.6.0:jar:jar-with-dependencies -DoutputDirectory=target
nohup java -jar target/s3proxy-2.6.0-jar-with-dependencies.jar --properties stubs/s3proxy.conf > target/s3proxy.log 2>&1 &
echo $! > target/s3proxy.pid
for i in $(seq 60); do answers && exit 0; sleep 1; done
echo "S3Proxy did not answer, see target/s3proxy.log" >&2
exit 1
