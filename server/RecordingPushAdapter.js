// Device delivery (FCM/APNs) can't be had here; this adapter records the pushes it is asked to send.
// Each push is kept in memory (served as JSON by GET /pushes, see index.js) and appended as one JSON
// line to logs/pushes.jsonl, so that tests can see what was sent and to whom.
// Note: parse-server only hands over installations that have a deviceToken.
const fs = require('fs');
const path = require('path');

class RecordingPushAdapter {
  constructor(file) {
    this.file = file;
    this.pushes = [];
  }

  getValidPushTypes() {
    return ['android', 'ios'];
  }

  // body: the push request ({where, data, ...}); installations: the matching _Installation rows.
  async send(body, installations, pushStatusId) {
    const record = {
      time: new Date().toISOString(),
      pushStatusId,
      where: body.where,
      data: body.data,
      installations: installations.map(i => ({
        installationId: i.installationId,
        userID: i.userID,
        deviceType: i.deviceType,
        deviceToken: i.deviceToken,
      })),
    };
    this.pushes.push(record);
    fs.mkdirSync(path.dirname(this.file), { recursive: true });
    fs.appendFileSync(this.file, JSON.stringify(record) + '\n');
    // One result per installation, as parse-server's _PushStatus bookkeeping expects.
    return installations.map(i => ({
      transmitted: true,
      device: { deviceToken: i.deviceToken, deviceType: i.deviceType },
    }));
  }
}

module.exports = { RecordingPushAdapter };
