-- Stand-in for the back office's own dispatch data (routes, truck tanks, orders, messages); day = days from today.
CREATE TABLE org (org_name);
INSERT INTO org VALUES ('ACME');
CREATE TABLE redirect (org_name, new_org);
INSERT INTO redirect VALUES ('ACME','ACME'), ('ACMEOLD','ACME');
CREATE TABLE app_update (org_name, min_app_ver);
INSERT INTO app_update VALUES ('ACMEUPD','2.0');
CREATE TABLE route (route_id, driver_id, truck_id);
INSERT INTO route VALUES ('7','12','3'), ('8','13','4');
INSERT INTO route VALUES ('9','14','3');
CREATE TABLE truck_tank (truck_id, tank_id, capacity, quantity, product_id);
INSERT INTO truck_tank VALUES ('3','1','3000','1500','1'), ('4','1','2800','2000','1'), ('4','2','1000','600','2');
CREATE TABLE orders (order_id, driver_id, day, account_id, route_seq, ord_qty, unitprice, ord_type_id, ord_status_id, intraday_order_status, remarks, urgency_factor, factor_name, mobile_id);
INSERT INTO orders VALUES
 ('5001','12',0,'1001-1','1','300','2.499','2','3','0','Fill tank//Gate code 1234','1','Normal',NULL),
 ('5002','12',0,'1002-1','2','150','3.899','1','3','0','','2','Urgent',NULL),
 ('5003','12',1,'1004-1','1','250','1.999','2','3','0','','1','Normal',NULL),
 ('5004','13',0,'1003-1','1','600','2.499','2','3','0','Call before//Back door','1','Normal',NULL),
 ('5005','13',0,'1004-1','2','250','1.999','1','3','0','','1','Normal',NULL);
INSERT INTO orders VALUES
 ('5006','14',0,'1001-1','1','200','2.499','2','3','0','','1','Normal',NULL),
 ('5008',NULL,0,'1006-1','2','400','2.499','2','1','0','','1','Normal',NULL);
CREATE TABLE message (msg_id, driver_id, from_name, to_name, msg_text, sent_time, ack_reqd, priority);
INSERT INTO message VALUES ('1','12','Dispatch','jsmith','Check the regulator at 1001 Oak St','01/02/2024 07:30:00 AM','0','1'),
 ('2','13','Dispatch','mjones','Call dispatch before leaving the depot','01/02/2024 07:31:00 AM','1','1');
INSERT INTO message VALUES ('3','14','Dispatch','kbrown','Pick up the spare hose at South Depot','01/02/2024 07:32:00 AM','0','1');
CREATE TABLE driver_update (driver_id, kind, order_id);
CREATE TABLE last_shift (driver_id, end_totalizer, end_totalizer2, end_odometer);
INSERT INTO last_shift VALUES ('12','123456.7','0','45200');
