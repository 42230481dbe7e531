#!/usr/bin/env bash
# Starts the community server stand-in (stubs/), then the game in MicroEmulator's window.
# PORT picks the stand-in's port (default 8090); the game reaches it through the JAD property
# GameEngine-Server, which points at this machine.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8090}
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java stubs/CommunityServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
printf 'MIDlet-1: Pig,,com.valroto.pig.GameMidlet\nMIDlet-Name: Pig\nMIDlet-Vendor: valroto\nMIDlet-Version: 1.0\nGameEngine-Server: http://localhost:%s\n' "$PORT" > target/game.jad
# emulator/device.xml (found on the class path from this folder) gives the 240x320 canvas.
java -cp "target/classes:$(cat target/cp.txt):." org.microemu.app.Main --device emulator/device.xml \
    com.valroto.pig.GameMidlet --propertiesjad target/game.jad
