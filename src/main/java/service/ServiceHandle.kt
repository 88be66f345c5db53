package service

typealias ServiceHandle = app.billing.BillingConnection
