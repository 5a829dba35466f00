// Stand-in for the app's server, which can't be had here: state in memory, one signed-in user.
// GET or POST /api/NAME -> {"code":0,"msg":"...","info":[...]}; /test/* stand in for the admin in tests.
const http = require('http');
const port = /localhost:(\d+)/.exec(require('fs').readFileSync(__dirname + '/../src/main/res/values/strings.xml', 'utf8'))[1];

const files = {};
let fileSeq = 0;
const user = {id: 1, user_nickname: '', avatar: '', sex: 0, coin: 0};
const userAuth = {auth_type: 'user_auth', status: -1, name: '', cardno: '', mobile: ''};
const authorAuth = {auth_type: 'author_auth', status: -1, thumb: '', video: '', video_thumb: '', backwall_list: []};
const daily = {
    daily_signin: ['Sign in', 10], send_privatemsg: ['Send a message', 10], like_dynamic: ['Like a dynamic', 5],
    publish_dynamic: ['Publish a dynamic', 20], open_live: ['Go live', 50], voice_call: ['Voice call', 20], video_call: ['Video call', 30],
};
const done = {};
const dynamics = [];
const bonus = {count_day: 0, last: ''};
const bonusList = [1, 2, 3, 4, 5, 6, 7].map(day => ({day, coin: day * 10}));

const url = name => name ? `http://localhost:${port}/upload/${name}` : '';
const ok = (msg, info) => ({code: 0, msg, info: info ? [info] : []});
const fail = msg => ({code: 1, msg, info: []});
const today = () => new Date().toDateString();
const task = (id, name, tip, state) => ({id, name, tip, done: +state});
const submitted = 'Submitted, please wait for the review';

const api = {
    getBaseInfo: () => ok('', {...user, avatar: url(user.avatar)}),
    updateFields: p => {
        if (!p.user_nickname) return fail('Nickname cannot be empty');
        Object.assign(user, {user_nickname: p.user_nickname, avatar: p.avatar || user.avatar, sex: Number(p.sex || user.sex)});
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
        if (!p.real_name || !p.mobile || !p.cardno) return fail('Fill in every field');
        Object.assign(userAuth, {name: p.real_name, mobile: p.mobile, cardno: p.cardno, status: 0});
        return ok(submitted);
    },
    setAuthorAuth: p => {
        const wall = (p.backwall || '').split(',').filter(Boolean);
        if (!wall.length || [p.thumb, p.video, p.video_thumb, ...wall].some(n => !files[n])) return fail('Upload every file');
        Object.assign(authorAuth, {thumb: p.thumb, video: p.video, video_thumb: p.video_thumb, backwall_list: wall, status: 0});
        return ok(submitted);
    },
    getTaskList: () => ok('', {
        user_task_title: 'Newcomer tasks', daily_task_title: 'Daily tasks',
        user_task_list: [
            task('up_avatar', 'Upload an avatar', 'Show your face', !!user.avatar),
            task('update_info', 'Set a nickname', 'Tell who you are', !!user.user_nickname),
            task('user_auth', 'Real-name verification', 'Verify your identity', userAuth.status === 1),
            task('anchor_auth', 'Anchor verification', 'Become an anchor', authorAuth.status === 1),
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
        user.coin += bonusList[bonus.count_day++ % 7].coin;
        bonus.last = today();
        done.daily_signin = done.daily_signin || 1;
        return ok('Signed in');
    },
    setDynamic: p => {
        if (!p.content) return fail('Write something');
        dynamics.push(p.content);
        done.publish_dynamic = done.publish_dynamic || 1;
        return ok('Published');
    },
};

const test = {
    review: p => ok('', {status: (p.auth_type === 'user_auth' ? userAuth : authorAuth).status = Number(p.status)}),
    done: p => ok('', {done: done[p.taskid] = 1}),
};

// Saves the part named "file" of a multipart body under a new name.
api.upload = (p, req, body) => {
    const boundary = '--' + /boundary="?([^";]+)/.exec(req.headers['content-type'])[1];
    for (const part of body.toString('latin1').split(boundary)) {
        const head = part.slice(0, part.indexOf('\r\n\r\n'));
        const filename = /name="file"; filename="[^"]*?(\.\w+)?"/.exec(head);
        if (filename) {
            const name = `${++fileSeq}_${Date.now()}${filename[1] || ''}`;
            files[name] = Buffer.from(part.slice(head.length + 4, -2), 'latin1');
            return ok('', {name, url: url(name)});
        }
    }
    return fail('No file');
};

http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const body = Buffer.concat(chunks);
        const [path, query] = req.url.split('?');
        const [, kind, name] = path.split('/');
        if (kind === 'upload') {
            res.writeHead(files[name] ? 200 : 404);
            return res.end(files[name]);
        }
        const p = Object.fromEntries(new URLSearchParams((query || '') + '&' + (name === 'upload' ? '' : body)));
        const handler = {api, test}[kind]?.[name];
        res.writeHead(200, {'Content-Type': 'application/json'});
        res.end(JSON.stringify(handler ? handler(p, req, body) : fail('Unknown call')));
    });
}).listen(port, '127.0.0.1', () => console.log(`listening on ${port}`));
