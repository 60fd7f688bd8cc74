// Local Parse backend for the app: parse-server on PostgreSQL, listening on 127.0.0.1.
// Start with server/start.sh (sets up PostgreSQL first), or `node index.js` when the database is up.
const path = require('path');
const express = require('express');
const { ParseServer, FileSystemAdapter } = require('parse-server');
const { ParseCompatPostgresAdapter } = require('./ParseCompatPostgresAdapter');
const { RecordingPushAdapter } = require('./RecordingPushAdapter');

// parse-server writes ./logs and ./files where it runs: keep them in server/.
process.chdir(__dirname);

const env = process.env;
const port = Number(env.PORT || 1337);
const appId = env.PARSE_APP_ID || 'elnevik';
const clientKey = env.PARSE_CLIENT_KEY || 'elnevikClientKey';
// REST calls (curl, tests) send the same key as X-Parse-REST-API-Key.
const restAPIKey = env.PARSE_REST_API_KEY || clientKey;
const masterKey = env.PARSE_MASTER_KEY || 'elnevikMasterKey';
const serverURL = env.PARSE_SERVER_URL || `http://127.0.0.1:${port}/parse`;
const databaseURI = env.DATABASE_URI || 'postgres://elnevik:elnevik@127.0.0.1:5432/elnevik';

const pushAdapter = new RecordingPushAdapter(path.join(__dirname, 'logs', 'pushes.jsonl'));

async function main() {
  const api = new ParseServer({
    appId,
    clientKey,
    restAPIKey,
    masterKey,
    serverURL,
    databaseAdapter: new ParseCompatPostgresAdapter({ uri: databaseURI }),
    filesAdapter: new FileSystemAdapter(), // required once a databaseAdapter is given
    push: { adapter: pushAdapter },
    // What an old (1.x) client needs:
    allowClientClassCreation: true, // the app creates its classes by saving the first object
    enforcePrivateUsers: false, // other users' records are readable (e.g. counts of saved posts)
  });
  await api.start();

  const app = express();
  // The app sends pushes from the client, as its old backend allowed; parse-server wants the
  // master key for that, so supply it on POST /parse/push.
  app.use('/parse/push', (req, res, next) => {
    if (req.method === 'POST') req.headers['x-parse-master-key'] = masterKey;
    next();
  });
  app.use('/parse', api.app);
  // For tests: the pushes recorded by the push adapter since this process started.
  app.get('/pushes', (req, res) => res.json(pushAdapter.pushes));

  app.listen(port, '127.0.0.1', () => console.log(`parse-server listening on ${serverURL}`));
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
