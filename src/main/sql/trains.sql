-- The bundled timetable: a small sample in the shape of the app's database.
-- The build makes assets/trains.db from this file with sqlite3.
CREATE TABLE Station (Station_ID INTEGER PRIMARY KEY, Station_EN TEXT, Station_AR TEXT, Stop_Category_ID INTEGER);
CREATE TABLE Train_Type (Train_Type_ID INTEGER PRIMARY KEY, Train_Type_EN TEXT, Train_Type_AR TEXT);
CREATE TABLE Train_Note (Train_Note_ID INTEGER PRIMARY KEY, Train_Note_EN TEXT, Train_Note_AR TEXT);
CREATE TABLE Train (Train_ID INTEGER PRIMARY KEY, Train_No TEXT, Train_Type_ID INTEGER, Train_Note_ID INTEGER, Stop_Category_ID INTEGER);
CREATE TABLE Stop (Train_ID INTEGER, Station_ID INTEGER, Stop_No INTEGER, Arrival_Time TEXT, Departure_Time TEXT);
CREATE TABLE No_Stops (Train_ID INTEGER PRIMARY KEY, Stop_No INTEGER);

-- Stop categories: 1 direct, 2 pseudo, 3 major cities, 4 express, 5 suburbs.
INSERT INTO Station VALUES
 (0, 'Giza', 'الجيزة', 3),
 (1, 'Cairo', 'القاهرة', 3),
 (2, 'Alexandria', 'الإسكندرية', 3),
 (3, 'Ismailia', 'الإسماعيلية', NULL),
 (4, 'Banha', 'بنها', NULL),
 (5, 'Sidi Gaber', 'سيدي جابر', 2),
 (6, 'Kafr El Dawar', 'كفر الدوار', 5),
 (7, 'Damanhour', 'دمنهور', NULL),
 (8, 'Asyut', 'أسيوط', 3),
 (9, 'Luxor', 'الأقصر', 3),
 (10, 'Aswan', 'أسوان', 3),
 (11, 'Port Said', 'بورسعيد', 3),
 (12, 'Tanta', 'طنطا', 3);

INSERT INTO Train_Type VALUES
 (1, 'Sleeper', 'نوم'),
 (2, 'VIP', 'في آي بي'),
 (3, 'A/C', 'مكيف'),
 (4, 'Distinct A/C', 'مميز مكيف'),
 (5, 'Distinct', 'مميز'),
 (6, 'Improved', 'محسن'),
 (7, '-', '-');

INSERT INTO Train_Note VALUES
 (1, 'Daily', 'يومي'),
 (2, 'Fridays only', 'الجمعة فقط'),
 (3, 'Sleeping cars', 'عربات نوم');

INSERT INTO Train VALUES
 (1, '905', 2, 1, 1),
 (2, '921', 7, NULL, 4),
 (3, '935', 3, NULL, 4),
 (4, '927', 4, 2, NULL),
 (5, '701', 6, NULL, 5),
 (6, '88', 1, 3, 1),
 (7, '980', 5, NULL, 3),
 (8, '906', 2, NULL, 1);

INSERT INTO Stop VALUES
 (1, 1, 1, '08:00', '08:00'), (1, 5, 2, '10:20', '10:25'), (1, 2, 3, '10:40', '10:40'),
 (2, 1, 1, '06:00', '06:00'), (2, 12, 2, '07:10', '07:15'), (2, 2, 3, '08:30', '08:30'),
 (3, 1, 1, '09:00', '09:00'), (3, 4, 2, '09:40', '09:42'), (3, 12, 3, '10:15', '10:18'), (3, 2, 4, '12:00', '12:00'),
 (4, 1, 1, '12:00', '12:00'), (4, 4, 2, '12:45', '12:47'), (4, 12, 3, '13:30', '13:35'), (4, 7, 4, '14:30', '14:33'),
 (4, 2, 5, '15:30', '15:30'),
 (5, 1, 1, '05:30', '05:30'), (5, 4, 2, '06:20', '06:22'), (5, 12, 3, '07:05', '07:10'), (5, 7, 4, '08:05', '08:08'),
 (5, 6, 5, '08:40', '08:42'), (5, 2, 6, '09:15', '09:15'),
 (6, 1, 1, '19:30', '19:30'), (6, 0, 2, '19:50', '20:00'), (6, 8, 3, '00:45', '00:50'), (6, 9, 4, '05:00', '05:10'),
 (6, 10, 5, '08:30', '08:30'),
 (7, 1, 1, '08:00', '08:00'), (7, 0, 2, '08:20', '08:25'), (7, 8, 3, '13:30', '13:40'), (7, 9, 4, '18:00', '18:10'),
 (7, 10, 5, '21:30', '21:30'),
 (8, 2, 1, '17:00', '17:00'), (8, 5, 2, '17:10', '17:12'), (8, 1, 3, '19:40', '19:40');

INSERT INTO No_Stops VALUES (1, 3), (2, 3), (3, 4), (4, 5), (5, 6), (6, 5), (7, 5), (8, 3);
