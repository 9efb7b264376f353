insert or replace into app_exam_base (BaseID,SortID,TikuID,DriveType,tm,tp,da,tx,EasyRank,pca,TAXI,SpecialID) values ('1501',2,'kmy','xc,hc,kc,mtc','这个标志表示前方路段禁止机动车驶入。','upd_1501.png','正确',1,'2',0,42,'201');
insert or replace into app_exam_base (BaseID,SortID,TikuID,DriveType,tm,tp,da,tx,EasyRank,pca,TAXI,SpecialID) values ('1502',1,'kmy','xc,hc,kc,mtc','驾驶机动车在道路上行驶时，下列哪种做法是正确的？<br/>A、边驾驶边查看手机<br/>B、按规定系好安全带<br/>C、随意变更车道<br/>D、长时间占用超车道','','B',2,'1',0,43,'');
insert or replace into app_exam_base (BaseID,SortID,TikuID,DriveType,tm,tp,da,tx,EasyRank,pca,TAXI,SpecialID) values ('2501',1,'kms','xc,hc,kc,mtc','雾天驾驶机动车，应当开启雾灯和危险报警闪光灯，降低车速。','','正确',1,'2',0,44,'');
update app_exam_base set tm='机动车在高速公路上发生故障时，应在车后150米以外设置警告标志。',da='正确' where BaseID='1004';
delete from app_exam_fx where baseId in ('1501','1502','2501');
insert into app_exam_fx (baseId,content,type,taxi) values ('1501','<b>答案：正确</b><br/>红圈白底中间一道白横杠的标志为<font color="#FF4D4D">禁止驶入</font>。',1,0);
insert into app_exam_fx (baseId,content,type,taxi) values ('1502','<b>答案：B</b><br/>行车时应当<font color="#FF4D4D">系好安全带</font>，不得边驾驶边使用手机。',1,0);
insert into app_exam_fx (baseId,content,type,taxi) values ('2501','<b>答案：正确</b><br/>雾天能见度低，应开启<font color="#FF4D4D">雾灯和危险报警闪光灯</font>并减速。',1,0)
