#!/bin/bash
# Walks one standalone VNF from stage to delete, on the VIM and VNFD that walk-ns.sh registered.
# Usage: B=http://127.0.0.1:8080 ./walk-vnf.sh   (after walk-ns.sh, in this folder)
set -e
B=${B:-http://127.0.0.1:8080}
H='Content-Type: application/json'
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
field() { python3 -c "import json,sys; d=json.load(sys.stdin); print($1)"; }
run() { echo "+ $*" >&2; "$@"; }
show() { curl -s $B/nfv/vnf/$VNF | field 'd["status"]+": "+" ".join(u["name"]+"="+u["status"]+"@"+str(u["hostname"]) for u in d["vdu_records"])' >&2; }
# the cpu in use on each host of the VIM, as GET /nfv/nfvi/<vim> reads it
cpu() { echo "  cpu used: $(curl -s $B/nfv/nfvi/sim-vim | field '" ".join(h["name"]+"="+str(h["cpuUsed"]) for h in d["hypervisorDetail"])')" >&2; }
# runs one operation and waits until the VNF's status is $3
op() { run curl -s -X $1 -H "$H" $B/nfv/vnf/$VNF/$2 >&2; echo >&2; for i in $(seq 1 60); do [ "$(curl -s $B/nfv/vnf/$VNF | field 'd["status"]')" = "$3" ] && break; sleep 1; done; sleep 1; show; }

VIM=$(curl -s $B/nfv/vim | field '[v["oid"] for v in d["vims"] if v["name"]=="sim-vim"][0]')
VNFD=$(curl -s $B/nfv/vnfd | field '[v["oid"] for v in d["vnfds"] if v["name"]=="web-db-vnfd"][0]')
sed "s/@VNFD@/$VNFD/; s/@VIM@/$VIM/" vnf-stage.json.in > $T/vnf-stage.json
VNF=$(run curl -s -X POST -H "$H" -d @$T/vnf-stage.json $B/nfv/vnf/stage | field 'd["oid"]'); show
run curl -s $B/nfv/vnf/$VNF/deploy/parameters > $T/vnf-parameters.json
run curl -s -X PUT -H "$H" -d @$T/vnf-parameters.json $B/nfv/vnf/$VNF/deploy >&2; echo >&2; sleep 3; show; cpu
op POST scale-out NORMAL
op POST scale-in NORMAL
op PUT stop STOPPED
op PUT start NORMAL
op PUT suspend SUSPENDED
op PUT resume NORMAL
# to the host that its first VDU is not on
op PUT migrate/$(curl -s $B/nfv/vnf/$VNF | field '"node-1" if d["vdu_records"][0]["hostname"]=="node-2" else "node-2"') NORMAL; cpu
op PUT heal NORMAL
op PUT terminate OFFLINE; cpu
run curl -s -X DELETE $B/nfv/vnf/$VNF >&2; echo >&2
sleep 2; echo "  GET /nfv/vnf/$VNF -> $(curl -s -o /dev/null -w '%{http_code}' $B/nfv/vnf/$VNF)" >&2
