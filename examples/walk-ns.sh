#!/bin/bash
# Walks one network service from stage to delete over the REST API, printing each call.
# Usage: B=http://127.0.0.1:8080 ./walk-ns.sh   (run in this folder, on a program started with the test module)
set -e
B=${B:-http://127.0.0.1:8080}
H='Content-Type: application/json'
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
field() { python3 -c "import json,sys; d=json.load(sys.stdin); print($1)"; }
run() { echo "+ $*" >&2; "$@"; }
# waits until the record's own status is $2
wait_status() { for i in $(seq 1 60); do s=$(curl -s $B/nfv/nsr/$1 | field 'd["status"]'); [ "$s" = "$2" ] && { echo "  status $s" >&2; return; }; sleep 1; done; echo "  status $s, expected $2" >&2; exit 1; }
# waits until the record has $1 VDU records
wait_vdus() { for i in $(seq 1 60); do n=$(curl -s $B/nfv/nsr/$NSR | field 'sum(len(v["vdu_records"]) for v in d["vnf_records"])'); [ "$n" = "$1" ] && return; sleep 1; done; echo "  $n VDUs, expected $1" >&2; exit 1; }
vdus() { curl -s $B/nfv/nsr/$NSR | field '" ".join(u["name"]+"="+u["status"]+"@"+str(u["hostname"])+"/"+str(u["virtual_machine_id"]) for v in d["vnf_records"] for u in v["vdu_records"])' >&2; }

# 1. a VIM of the simulated cloud provider, the VNFD (two VDUs, two flavors, tasks on the VIM) and the NSD holding it
VIM=$(run curl -s -X POST -H "$H" -d @vim.json $B/nfv/vim | field 'd["oid"]')
VNFD_JSON=$(run curl -s -X PUT -H "$H" -d @vnfd.json $B/nfv/vnfd/import)
VNFD=$(echo "$VNFD_JSON" | field 'd["oid"]')
VNFD_UUID=$(echo "$VNFD_JSON" | field 'd["uuid"]')
SMALL=$(echo "$VNFD_JSON" | field '[f["oid"] for f in d["deploymentFlavors"] if f["name"]=="1-small"][0]')
LARGE=$(echo "$VNFD_JSON" | field '[f["oid"] for f in d["deploymentFlavors"] if f["name"]=="2-large"][0]')
sed "s/@VNFD@/$VNFD/; s/@VNFD_UUID@/$VNFD_UUID/; s/@SMALL@/$SMALL/; s/@LARGE@/$LARGE/" nsd.json.in > $T/nsd.json
NSD=$(run curl -s -X POST -H "$H" -d @$T/nsd.json $B/nfv/nsd | field 'd["oid"]')

# 2. stage the record (placement reserves capacity), read the deploy parameters and deploy
sed "s/@NSD@/$NSD/; s/@VIM@/$VIM/" nsr-stage.json.in > $T/nsr-stage.json
NSR=$(run curl -s -X POST -H "$H" -d @$T/nsr-stage.json $B/nfv/nsr/stage | field 'd["oid"]')
wait_status $NSR OFFLINE
run curl -s $B/nfv/nsr/$NSR/deploy/parameters > $T/nsr-parameters.json; cat $T/nsr-parameters.json >&2; echo >&2
run curl -s -X PUT -H "$H" -d @$T/nsr-parameters.json $B/nfv/nsr/$NSR/deploy >&2; echo >&2
wait_status $NSR NORMAL; vdus
run curl -s $B/nfv/nfvi/sim-vim | field '"  cpu used %d of %d" % (d["cpuUsed"], d["cpuTotal"])' >&2

# 3. scale out to the large flavor (a second web VDU) and back in
run curl -s -X POST -H "$H" $B/nfv/nsr/$NSR/scale-out >&2; echo >&2
wait_vdus 3; vdus
run curl -s -X POST -H "$H" $B/nfv/nsr/$NSR/scale-in >&2; echo >&2
wait_vdus 2; vdus

# 4. terminate (the VMs go, capacity is released) and delete
run curl -s -X PUT -H "$H" $B/nfv/nsr/$NSR/terminate >&2; echo >&2
sleep 1; wait_status $NSR OFFLINE; vdus
run curl -s $B/nfv/nfvi/sim-vim | field '"  cpu used %d of %d" % (d["cpuUsed"], d["cpuTotal"])' >&2
run curl -s -X DELETE $B/nfv/nsr/$NSR >&2; echo >&2
for i in $(seq 1 60); do c=$(curl -s -o /dev/null -w '%{http_code}' $B/nfv/nsr/$NSR); [ "$c" = 404 ] && break; sleep 1; done
echo "  GET /nfv/nsr/$NSR -> $c" >&2
