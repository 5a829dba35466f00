// Stand-in for the app's server, which can't be had here: a small working replacement that keeps
// its state in memory for one signed-in user. Start: node stubs/server.js (port from the app's host
// setting in src/main/res/values/strings.xml). Every call: GET or POST /api/NAME, answer
// {"code":0,"msg":"...","info":[...]}; /test/* stand in for the server's admin in tests.
const http = require('http');
const fs = require('fs');
const port = /localhost:(\d+)/.exec(fs.readFileSync(__dirname + '/../src/main/res/values/strings.xml', 'utf8'))[1];

const files = {};
let fileSeq = 0;
const user = {id: '1', user_nickname: '', avatar: '', sex: 0, coin: 0};
const userAuth = {auth_type: 'user_auth', status: -1, name: '', cardno: '', mobile: ''};
const authorAuth = {auth_type: 'author_auth', status: -1, thumb: '', video: '', video_thumb: '', backwall_list: []};
const daily = {
    daily_signin: ['Daily sign-in', 10], send_privatemsg: ['Send a private message', 10],
    like_dynamic: ['Like a dynamic', 5], publish_dynamic: ['Publish a dynamic', 20],
    open_live: ['Go live', 50], voice_call: ['Make a voice call', 20], video_call: ['Make a video call', 30],
};
const done = {};
const dynamics = [];
const bonus = {count_day: 0, last: ''};
const bonusList = [1, 2, 3, 4, 5, 6, 7].map(day => ({day, coin: day * 10}));

const url = name => name ? `http://localhost:${port}/upload/${name}` : '';
const ok = (msg, info) => ({code: 0, msg, info: info ? [info] : []});
const fail = msg => ({code: 1, msg, info: []});
const today = () => new Date().toDateString();
const task = (id, name, tip, state) => ({id, name, tip, done: state});

const api = {
    getBaseInfo: () => ok('', {...user, avatar: url(user.avatar)}),
    updateFields: p => {
        if (!p.user_nickname) return fail('Nickname cannot be empty');
        user.user_nickname = p.user_nickname;
        if (p.avatar) user.avatar = p.avatar;
        if (p.sex) user.sex = Number(p.sex);
        return ok('Profile saved');
    },
    getAuthStatus: () => ok('', {
        user_auth_status: userAuth.status,
        auth_info: [userAuth, {
            ...authorAuth, thumb_format: url(authorAuth.thumb), video_format: url(authorAuth.video),
            video_thumb_format: url(authorAuth.video_thumb), backwall_list_format: authorAuth.backwall_list.map(url),
        }],
    }),
    setUserAuth: p => {
        if (!p.real_name || !p.mobile || !p.cardno) return fail('Please fill in every field');
        Object.assign(userAuth, {name: p.real_name, mobile: p.mobile, cardno: p.cardno, status: 0});
        return ok('Submitted, please wait for the review');
    },
    setAuthorAuth: p => {
        const wall = (p.backwall || '').split(',').filter(Boolean);
        const names = [p.thumb, p.video, p.video_thumb, ...wall];
        if (!wall.length || names.some(n => !n || !files[n])) return fail('Please upload every file');
        Object.assign(authorAuth, {thumb: p.thumb, video: p.video, video_thumb: p.video_thumb, backwall_list: wall, status: 0});
        return ok('Submitted, please wait for the review');
    },
    getTaskList: () => ok('', {
        user_task_title: 'Newcomer tasks', daily_task_title: 'Daily tasks',
        user_task_list: [
            task('up_avatar', 'Upload an avatar', 'Set your profile photo', user.avatar ? 1 : 0),
            task('update_info', 'Set a nickname', 'Complete your profile', user.user_nickname ? 1 : 0),
            task('user_auth', 'Real-name verification', 'Verify your identity', userAuth.status === 1 ? 1 : 0),
            task('anchor_auth', 'Anchor verification', 'Become an anchor', authorAuth.status === 1 ? 1 : 0),
        ],
        daily_task_list: Object.keys(daily).map(id => task(id, daily[id][0], `+${daily[id][1]} coins`, done[id] || 0)),
    }),
    getTaskReward: p => {
        if (!daily[p.taskid] || done[p.taskid] !== 1) return fail('No reward to claim');
        done[p.taskid] = 2;
        user.coin += daily[p.taskid][1];
        return ok(`Claimed ${daily[p.taskid][1]} coins`);
    },
    requestBonus: () => ok('', {
        bonus_switch: 1, bonus_day: bonus.last === today() ? 0 : bonus.count_day % 7 + 1,
        count_day: bonus.count_day, bonus_list: bonusList,
    }),
    getBonus: () => {
        if (bonus.last === today()) return fail('Already signed in today');
        user.coin += bonusList[bonus.count_day % 7].coin;
        bonus.count_day++;
        bonus.last = today();
        done.daily_signin = done.daily_signin || 1;
        return ok('Signed in');
    },
    setDynamic: p => {
        if (!p.content) return fail('Please write something');
        dynamics.push(p.content);
        done.publish_dynamic = done.publish_dynamic || 1;
        return ok('Published');
    },
};

const test = {
    review: p => {
        const entry = p.auth_type === 'user_auth' ? userAuth : authorAuth;
        entry.status = Number(p.status);
        return ok('');
    },
    done: p => {
        if (!daily[p.taskid]) return fail('No such task');
        done[p.taskid] = 1;
        return ok('');
    },
};

// Saves the part named "file" of a multipart body under a new name.
function upload(req, body) {
    const boundary = Buffer.from('--' + /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'])
        .slice(1).find(Boolean));
    for (let start = body.indexOf(boundary); start >= 0;) {
        const next = body.indexOf(boundary, start + boundary.length);
        if (next < 0) break;
        const part = body.subarray(start + boundary.length + 2, next - 2);
        const headEnd = part.indexOf('\r\n\r\n');
        const head = part.subarray(0, headEnd).toString();
        const filename = /filename="([^"]*)"/.exec(head);
        if (/name="file"/.test(head) && filename) {
            const name = `${++fileSeq}_${Date.now()}${(/\.\w+$/.exec(filename[1]) || [''])[0]}`;
            files[name] = part.subarray(headEnd + 4);
            return ok('', {name, url: url(name)});
        }
        start = next;
    }
    return fail('No file');
}

http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const body = Buffer.concat(chunks);
        const [path, query] = req.url.split('?');
        const [, kind, name] = path.split('/');
        if (kind === 'upload' && req.method === 'GET') {
            res.writeHead(files[name] ? 200 : 404);
            return res.end(files[name]);
        }
        const multipart = /multipart/.test(req.headers['content-type'] || '');
        const p = Object.fromEntries(new URLSearchParams(multipart ? query : (query || '') + '&' + body));
        const handler = kind === 'api' ? (name === 'upload' ? () => upload(req, body) : api[name])
            : kind === 'test' ? test[name] : null;
        const answer = handler ? handler(p) : fail('Unknown call');
        res.writeHead(200, {'Content-Type': 'application/json'});
        res.end(JSON.stringify(answer));
    });
}).listen(port, '127.0.0.1', () => console.log(`listening on ${port}`));
