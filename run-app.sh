#!/usr/bin/env bash
# Starts the app as its users would here: the stand-in server (stubs/StubServer.java) on 127.0.0.1,
# serving a posts folder, then MainActivity under Robolectric, its host here. It prints what the
# screen holds and saves target/screen.png.
#   ./run-app.sh [posts folder] [shared text] [--parse]
# With no posts folder, target/demo-posts is made with one post, demo001, and the default QQ avatar.
set -euo pipefail
cd "$(dirname "$0")"
posts=${1:-}
if [ -z "$posts" ]; then
  posts=target/demo-posts
  mkdir -p "$posts/demo001"
  printf 'title=海边日落\ndesc=周末去海边看日落\nauthor=小林\nuid=12345\nlike=67890\ntime=1700000000\nmusic_title=海风\n' \
    > "$posts/demo001/post.properties"
  head -c 200000 /dev/urandom > "$posts/demo001/video_1080p.mp4"
  head -c 80000 /dev/urandom > "$posts/demo001/video_720p.mp4"
  head -c 30000 /dev/urandom > "$posts/demo001/music.mp3"
  mkdir -p "$posts/qq"
  cp scripts/demo-qq-avatar.jpg "$posts/qq/123456789.jpg"  # AppPreferences.DEFAULT_QQ's avatar
fi
port=${PORT:-8765}
java stubs/StubServer.java "$posts" "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
parse=false
[ "${3:-}" = "--parse" ] && parse=true
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtalvetro.api.url="http://127.0.0.1:$port/" -Dtalvetro.update.url="http://127.0.0.1:$port/update.json" \
  -Dtalvetro.avatar.url="http://127.0.0.1:$port/" \
  -Dtalvetro.shared="${2:-}" -Dtalvetro.parse="$parse"
