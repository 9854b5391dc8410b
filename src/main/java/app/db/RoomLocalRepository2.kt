package app.db

/** The repository as the save and load blocks of this package name it. */
typealias RoomLocalRepository2 = RoomLocalRepository
